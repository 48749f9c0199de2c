/*
 * Carries one command code with optional integer, string and object arguments; the constructor
 * taking a byte always sets command 30019. toString always prints command, arg1 and arg2, and adds
 * arg3 and data only when they are non-null.
 */
package com.melnodex.driver.data;

/**
 * 命令数据包装类
 */
public final class CommandData {

    public int command;
    public int arg1;
    public int arg2;
    public String arg3;
    public Object data;

    public CommandData(int cmd) {
        super();
        this.command = cmd;
    }

    // 命令固定为30019，byte参数仅用于区分重载
    public CommandData(int arg1, byte overloadTag) {
        super();
        this.command = 30019;
        this.arg1 = arg1;
    }

    public CommandData(int cmd, Object data) {
        super();
        this.command = cmd;
        this.data = data;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("command:" + command);
        sb.append(",arg1:" + arg1);
        sb.append(",arg2:" + arg2);
        // A command built with only a code prints as "command:5,arg1:0,arg2:0".
        if (arg3 != null) {
            sb.append(",arg3:" + arg3);
        }
        if (data != null) {
            sb.append(",data:" + data);
        }
        return sb.toString();
    }
}
