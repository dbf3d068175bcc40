/*
 * Holds the HTTP port, the worker thread count and the URI tree that FeatCloud reads once all
 * service phases have run.
 */
package tech.galdavik.feat.cloud;

import tech.galdavik.feat.core.common.ByteTree;

/**
 * Server options, set by the options loader during loadBean.
 */
public class FeatCloudOptions {
    private int port = 8080;
    /**
     * Defaults to one worker thread per available processor.
     */
    private int threadNum = Runtime.getRuntime().availableProcessors();
    private final ByteTree uriByteTree = new ByteTree();

    public FeatCloudOptions port(int port) {
        this.port = port;
        return this;
    }

    public FeatCloudOptions threadNum(int threadNum) {
        this.threadNum = threadNum;
        return this;
    }

    public int getPort() {
        return port;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public ByteTree getUriByteTree() {
        return uriByteTree;
    }
}
