// Stand-in for AndServer 2.0.4's UnmodifiableMapping: a read-only view of a Mapping.
package com.yanzhenjie.andserver.mapping;

public class UnmodifiableMapping extends Mapping {

    private final Mapping mSource;

    public UnmodifiableMapping(Mapping source) {
        mSource = source;
    }

    @Override
    public Path getPath() {
        return mSource.getPath();
    }

    @Override
    public void setPath(Path path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Method getMethod() {
        return mSource.getMethod();
    }

    @Override
    public void setMethod(Method method) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Mime getProduce() {
        return mSource.getProduce();
    }

    @Override
    public void setProduce(Mime produce) {
        throw new UnsupportedOperationException();
    }
}
