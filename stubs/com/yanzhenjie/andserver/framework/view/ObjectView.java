// Stand-in for AndServer 2.0.4's ObjectView: a view holding one object.
package com.yanzhenjie.andserver.framework.view;

public class ObjectView implements View {

    private final boolean mRest;
    private final Object mOutput;

    public ObjectView(boolean isRest, Object output) {
        mRest = isRest;
        mOutput = output;
    }

    @Override
    public boolean isRest() {
        return mRest;
    }

    @Override
    public Object output() {
        return mOutput;
    }
}
