// Stand-in for AndServer 2.0.4's UnmodifiableMethod: a read-only view of a Method.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

public class UnmodifiableMethod extends Method {

    private final Method mSource;

    public UnmodifiableMethod(Method source) {
        mSource = source;
    }

    @Override
    public void addRule(String rule) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getRules() {
        return Collections.unmodifiableList(mSource.getRules());
    }
}
