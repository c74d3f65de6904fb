/* Stand-in for Huawei's HMS agent: result of HMSAgent.Push.getToken. */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
