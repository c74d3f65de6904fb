// Stand-in for AndServer 2.0.4's UnmodifiablePath: a read-only view of a Path.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

public class UnmodifiablePath extends Path {

    private final Path mSource;

    public UnmodifiablePath(Path source) {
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
