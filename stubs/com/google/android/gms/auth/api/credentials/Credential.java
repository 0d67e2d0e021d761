// Stand-in for Play services' Credential (Smart Lock for Passwords; see Auth): an account id and
// its password, as the app saves it and reads it back from a result intent.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {

    private final String id;
    private final String password;

    private Credential(String id, String password) {
        this.id = id;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only id and password are parcelled; the real Credential also carries a name, picture and
        // account type.
        dest.writeString(id);
        dest.writeString(password);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    public static class Builder {
        private final String id;
        private String password;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Credential build() {
            return new Credential(id, password);
        }
    }
}
