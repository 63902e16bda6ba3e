// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) SendAuth: the sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /**
         * The code the app exchanges for a sign-in on its server.
         */
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
