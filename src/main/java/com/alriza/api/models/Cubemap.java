/*
 * Builds image URLs for the six faces of a cube map from one URL template containing :face_name,
 * :width and :height placeholders. The requested size is capped to a power of two no larger than
 * max_texture_size. getUris calls getFaceUrl once per face. The class is Parcelable and writes the
 * template and then the size.
 */
package com.alriza.api.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Cubemap implements Parcelable {

    public static final String FACE_RIGHT = "face_r";
    public static final String FACE_LEFT = "face_l";
    public static final String FACE_UP = "face_u";
    public static final String FACE_DOWN = "face_d";
    public static final String FACE_FRONT = "face_f";
    public static final String FACE_BEHIND = "face_b";

    private int max_texture_size;
    private String cubemap_url;

    public Cubemap() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getCubemap_url() {
        return cubemap_url;
    }

    /**
     * cubemap_url must be set, or the replace call throws NullPointerException. Every occurrence
     * of each placeholder is replaced, and :width and :height get the same number, so each face is
     * requested as a square.
     */
    public String getFaceUrl(String face, int resolution) {
        String str = cubemap_url.replace(":face_name", face);

        String response = "";
        // A max_texture_size of 0 or less means no cap, and the resolution passes through
        // unchanged. With a max of 3000, log2 is about 11.55, which floors to 11, so ext is 2048.
        // A request for 4096 then yields "2048", while a request for 1024 stays "1024".
        if (max_texture_size > 0) {
            // largest power of two not above the maximum texture size
            int extp = (int) Math.floor(Math.log(max_texture_size) /
                        Math.log(2));
            int ext = (int) Math.pow(2, extp);

            if (resolution > ext) {
                response = "" + ext;
            } else {
                response = "" + resolution;
            }
        } else {
            response = "" + resolution;
        }

        str = str.replace(":width", response);
        str = str.replace(":height", response);

        return str;
    }

    public int getMax_texture_size() {
        return max_texture_size;
    }

    /**
     * The list order is fixed as right, left, up, down, front, behind, so any code that indexes
     * the result depends on this sequence.
     */
    public ArrayList<Uri> getUris(int resolution) {
        ArrayList<Uri> uris = new ArrayList<>();

        uris.add(Uri.parse(getFaceUrl(FACE_RIGHT, resolution)));
        uris.add(Uri.parse(getFaceUrl(FACE_LEFT, resolution)));
        uris.add(Uri.parse(getFaceUrl(FACE_UP, resolution)));
        uris.add(Uri.parse(getFaceUrl(FACE_DOWN, resolution)));
        uris.add(Uri.parse(getFaceUrl(FACE_FRONT, resolution)));
        uris.add(Uri.parse(getFaceUrl(FACE_BEHIND, resolution)));

        return uris;
    }

    public void setCubemap_url(String cubemap_url) {
        this.cubemap_url = cubemap_url;
    }

    public void setMax_texture_size(int max_texture_size) {
        this.max_texture_size = max_texture_size;
    }

    /**
     * Writes the template string first and the int second, and the Parcel constructor reads them
     * back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cubemap_url);
        dest.writeInt(this.max_texture_size);
    }

    protected Cubemap(Parcel in) {
        this.cubemap_url = in.readString();
        this.max_texture_size = in.readInt();
    }

    public static final Creator<Cubemap> CREATOR = new Creator<Cubemap>() {
        @Override
        public Cubemap createFromParcel(Parcel source) {
            return new Cubemap(source);
        }

        @Override
        public Cubemap[] newArray(int size) {
            return new Cubemap[size];
        }
    };
}
