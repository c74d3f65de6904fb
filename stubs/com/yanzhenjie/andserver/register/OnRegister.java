// Stand-in for AndServer 2.0.4's OnRegister: a generated register adds its components for a server group.
package com.yanzhenjie.andserver.register;

public interface OnRegister {
    void onRegister(String serverID, Register register);
}
