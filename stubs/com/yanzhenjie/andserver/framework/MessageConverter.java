// Stand-in for AndServer 2.0.4's MessageConverter (the generated handlers only test for it; none is set).
package com.yanzhenjie.andserver.framework;

public interface MessageConverter {
}
