package com.ucweb.union.ads.common.result;

/**
 * 返回结果码
 */
public final class ResultCode { 

    //成功
    public static final ResultCode SUCCESS = new ResultCode(0, "success");

    static {
        //post body无效
        new ResultCode(1000, "invalid post body");

        //校验签名失败
        new ResultCode(1001, "invalid sign info");

        //请求参数无效
        new ResultCode(1002, "invalid request " +
                "param");

        //pub不存在
        new ResultCode(1003, "pub not exists");

        //服务器异常
        new ResultCode(2000, "server internal " +
                "error");
    }

    //返回码
    public final int code;
    //返回码对应的描述信息
    public final String message;

    /**
     * 构造方法
     *
     * @param code    返回码
     * @param message 返回码对应的描述信息
     */
    public ResultCode(int code, String message) {
        // Codes are not checked for uniqueness, so two instances may share a code with different
        // messages.
        this.code = code;
        this.message = message;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares only the code, so instances built with the same code but different
        // messages are equal; hashCode matches it.
        return o instanceof ResultCode && ((ResultCode) o).code == this.code;
    }

    @Override
    public final int hashCode() {
        return code;
    }
}
