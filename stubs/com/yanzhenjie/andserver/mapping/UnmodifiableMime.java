// Stand-in for AndServer 2.0.4's UnmodifiableMime: a read-only view of a Mime.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

public class UnmodifiableMime extends Mime {

    private final Mime mSource;

    public UnmodifiableMime(Mime source) {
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
