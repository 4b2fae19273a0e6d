package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live room as the lists show it: its host and room id.
 */
public class LiveModel implements Parcelable {
    private Host host;
    private String avRoomId;
    private boolean isSecret;

    public LiveModel() {
    }

    protected LiveModel(Parcel in) {
        host = in.readParcelable(Host.class.getClassLoader());
        avRoomId = in.readString();
        isSecret = in.readByte() != 0;
    }

    public Host getHost() {
        return host;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public boolean isSecret() {
        return isSecret;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(host, flags);
        dest.writeString(avRoomId);
        dest.writeByte((byte) (isSecret ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };

    public static class Host implements Parcelable {
        private String uid;

        public Host() {
        }

        protected Host(Parcel in) {
            uid = in.readString();
        }

        public String getUid() {
            return uid;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Host> CREATOR = new Creator<Host>() {
            @Override
            public Host createFromParcel(Parcel in) {
                return new Host(in);
            }

            @Override
            public Host[] newArray(int size) {
                return new Host[size];
            }
        };
    }
}
