// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.ysdk.module.user;

import java.util.ArrayList;
import java.util.List;

/** A login result: ret 0 and flag 0 mean success. */
public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
    private final List<Token> tokens = new ArrayList<>();

    public static class Token {
        public int type;
        public String value = "";
    }

    /** The token of this type, added empty when there is none. */
    public Token getTokenByType(int type) {
        for (Token t : tokens) {
            if (t.type == type) return t;
        }
        Token t = new Token();
        t.type = type;
        tokens.add(t);
        return t;
    }

    public void copy(UserLoginRet o) {
        ret = o.ret; flag = o.flag; msg = o.msg; platform = o.platform; open_id = o.open_id;
        tokens.clear();
        for (Token s : o.tokens) {
            Token t = new Token();
            t.type = s.type; t.value = s.value;
            tokens.add(t);
        }
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + ", tokens=" + tokens.size() + "}";
    }
}
