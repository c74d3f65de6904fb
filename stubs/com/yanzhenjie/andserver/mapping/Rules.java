// Part of the stand-in for AndServer 2.0.4's mapping types: a list of rule strings.
package com.yanzhenjie.andserver.mapping;

import java.util.ArrayList;
import java.util.List;

abstract class Rules {

    private final List<String> mRules = new ArrayList<>();

    public void addRule(String rule) {
        mRules.add(rule);
    }

    public List<String> getRules() {
        return mRules;
    }
}
