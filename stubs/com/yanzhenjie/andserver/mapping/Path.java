// Stand-in for AndServer 2.0.4's mapping Path: the path rules of a mapping, e.g. "/user/{id}".
package com.yanzhenjie.andserver.mapping;

import java.util.HashMap;
import java.util.Map;

public class Path extends Rules {

    /** The variables of the first rule the path fits, or null when none fits. */
    public Map<String, String> match(String path) {
        String[] segments = path.replaceAll("^/+|/+$", "").split("/+");
        for (String rule : getRules()) {
            String[] ruleSegments = rule.replaceAll("^/+|/+$", "").split("/+");
            if (ruleSegments.length != segments.length) continue;
            Map<String, String> variables = new HashMap<>();
            boolean fits = true;
            for (int i = 0; i < segments.length && fits; i++) {
                String r = ruleSegments[i];
                if (r.startsWith("{") && r.endsWith("}")) {
                    variables.put(r.substring(1, r.length() - 1), segments[i]);
                } else {
                    fits = r.equals(segments[i]);
                }
            }
            if (fits) return variables;
        }
        return null;
    }
}
