/*
 * A Parcelable record of a push command result: a command type, a result code, a list of string
 * arguments and the channel that produced it. It can be built empty and filled through the
 * setters, or rebuilt from a Parcel. The Parcel constructor must read the fields in exactly the
 * order that writeToParcel writes them: type, result code, argument list, then channel ordinal.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.growingio.android.sdk.gpush.core.PushChannel;

import java.util.ArrayList;
import java.util.List;

public class GPushCommand implements Parcelable {
    /**
     * The framework uses this factory to rebuild commands and command arrays that were sent
     * through an Intent or a Binder.
     */
    public static final Creator<GPushCommand> CREATOR = new Creator<GPushCommand>() {
        @Override
        public GPushCommand createFromParcel(Parcel source) {
            return new GPushCommand(source);
        }

        @Override
        public GPushCommand[] newArray(int size) {
            return new GPushCommand[size];
        }
    };

    public int commandType;

    public int resultCode;

    public List<String> commandArguments = new ArrayList<>();

    /**
     * 注册信息的来源通道
     */
    public PushChannel pushChannel;

    public GPushCommand() {
        // 可以使用 setXXX 手动赋值，也可以使用 parcel 初始化赋值
    }

    @Override
    public String toString() {
        return "GPushCommand{" +
                "mCommandType=" + commandType +
                ", mResultCode=" + resultCode +
                ", mCommandArguments=" + commandArguments +
                ", mPushChannel=" + pushChannel +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commandType);
        dest.writeInt(this.resultCode);
        dest.writeStringList(this.commandArguments);
        // The channel is sent as its enum ordinal, with -1 standing for null, so the mapping
        // depends on the order of PushChannel's constants. For example, a null channel is written
        // as -1 and read back as null.
        dest.writeInt(pushChannel == null ? -1 : pushChannel.ordinal());
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public int getCommandType() {
        return commandType;
    }

    public PushChannel getPushChannel() {
        return pushChannel;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Reads in the same order that writeToParcel writes. Any field that is added must be written
     * and read at the same position, or every later value is read wrongly.
     */
    public GPushCommand(Parcel in) {
        this.commandType = in.readInt();
        this.resultCode = in.readInt();
        this.commandArguments = in.createStringArrayList();
        int channelOrdinal = in.readInt();
        this.pushChannel = channelOrdinal == -1 ? null : PushChannel.values()[channelOrdinal];
    }

    /**
     * A null argument is ignored, so the current list stays in place. That is the empty ArrayList
     * from the field initializer, unless a list was set earlier.
     */
    public void setCommandArguments(List<String> commandArguments) {
        if (commandArguments == null) return;
        this.commandArguments = commandArguments;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.pushChannel = pushChannel;
    }
}
