/* Stand-in for Huawei's HMS agent: result of HMSAgent.connect. */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
