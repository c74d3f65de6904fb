// Stand-in for AndServer 2.0.4's mapping Addition (extra data of a mapping; the code sets none).
package com.yanzhenjie.andserver.mapping;

public class Addition {
}
