CREATE TABLE users (
    username VARCHAR(64) PRIMARY KEY,
    email VARCHAR(128),
    phone VARCHAR(32)
);
INSERT INTO users (username, email, phone) VALUES ('alice', 'alice@example.com', '555-0101');
INSERT INTO users (username, email, phone) VALUES ('bob', 'bob@example.com', '555-0102');
INSERT INTO users (username, email, phone) VALUES ('carol', 'carol@example.com', NULL);
