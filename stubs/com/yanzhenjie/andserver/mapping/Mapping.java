// Stand-in for AndServer 2.0.4's Mapping: path, method and produced type of a route.
package com.yanzhenjie.andserver.mapping;

public class Mapping {

    private Path mPath;
    private Method mMethod;
    private Mime mProduce;

    public Path getPath() {
        return mPath;
    }

    public void setPath(Path path) {
        mPath = path;
    }

    public Method getMethod() {
        return mMethod;
    }

    public void setMethod(Method method) {
        mMethod = method;
    }

    public Mime getProduce() {
        return mProduce;
    }

    public void setProduce(Mime produce) {
        mProduce = produce;
    }
}
