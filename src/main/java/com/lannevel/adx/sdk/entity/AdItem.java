/*
 * Parses one ADX response JSON into objects with final fields. The top level holds the code, the
 * message, the bids and a backup network list. Each Bid holds the click action, the ad source, the
 * price, slot data and an optional native creative, whose assets carry text, a video, a logo and
 * up to four images. Every field is read with org.json opt methods, so missing keys give defaults
 * instead of exceptions. Lists are filled in the constructors and returned as they are.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ADX server's answer to one ad request: a code (0 = ok) and message, the bids, and for reward
 * slots the list of other networks to try ("__sdk__X").
 */
public class AdItem implements Serializable {
    private final int code;
    private final String msg;
    private final List<Bid> bids = new ArrayList<>();
    private final List<String> backupList = new ArrayList<>();

    public AdItem(JSONObject json) {
        // A missing code gives -1, so a response without one never reads as success (0).
        code = json.optInt("code", -1);
        msg = json.optString("msg");
        JSONArray array = json.optJSONArray("bids");
        // A missing or non-array "bids" leaves the list empty, because the null check sits in the
        // loop condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element is handed to Bid, which reads its own fields from it.
            bids.add(new Bid(array.optJSONObject(i)));
        }
        // Appends each element of "backupList" in order; nothing is added when the key is absent.
        AdSetting.strings(json.optJSONArray("backupList"), backupList);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Bid> getBids() {
        return bids;
    }

    public List<String> getBackupList() {
        return backupList;
    }

    /** One ad: what a click does (action), who serves it (adSystem), its creative and its price. */
    public static class Bid implements Serializable {
        private final int action;
        private final String adSystem;
        private final Admnative admnative;
        private final String cpm;
        private final String extraInfo;
        private final int orientation;
        private final long slotId;
        private final long slotWaitTime;
        private final String uuid;
        private final String target;

        public Bid(JSONObject json) {
            // A missing action reads as 0.
            action = json.optInt("action");
            // adSystem, extraInfo, uuid and target are null when absent, while the price falls
            // back to "0" and the orientation to 1.
            adSystem = json.optString("adSystem", null);
            JSONObject native_ = json.optJSONObject("admnative");
            // No "admnative" object means a null creative, so readers of getAdmnative must check
            // for null.
            admnative = native_ == null ? null : new Admnative(native_);
            cpm = json.optString("cpm", "0");
            extraInfo = json.optString("extraInfo", null);
            orientation = json.optInt("orientation", 1);
            // slotId and slotWaitTime read as 0 when absent.
            slotId = json.optLong("slotId");
            slotWaitTime = json.optLong("slotWaitTime");
            uuid = json.optString("uuid", null);
            target = json.optString("target", null);
        }

        public int getAction() {
            return action;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public String getCpm() {
            return cpm;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public int getOrientation() {
            return orientation;
        }

        public long getSlotId() {
            return slotId;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        public String getUuid() {
            return uuid;
        }

        /** The landing page, deep link or download address that a click opens. */
        public String getTarget() {
            return target;
        }

        public static class Admnative implements Serializable {
            private final String adId;
            private final List<Assets> assets = new ArrayList<>();

            /**
             * adId defaults to empty text; assets keep the server's order, so index 0 is the first
             * asset listed.
             */
            Admnative(JSONObject json) {
                adId = json.optString("adId");
                JSONArray array = json.optJSONArray("assets");
                for (int i = 0; array != null && i < array.length(); i++) {
                    assets.add(new Assets(array.optJSONObject(i)));
                }
            }

            public String getAdId() {
                return adId;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public static class Assets implements Serializable {
                private final String title;
                private final String data;
                private final double duration;
                private final String logoUrl;
                private final String videoUrl;
                private final int creativeType;
                private final int picLocOpt;
                private final Img img, img2, img3, img4;

                Assets(JSONObject json) {
                    // Text fields and URLs default to empty strings, not null, when their keys are
                    // missing.
                    title = json.optString("title");
                    data = json.optString("data");
                    // Duration is a double that defaults to 0; picLocOpt defaults to 2 and
                    // creativeType to 0.
                    duration = json.optDouble("duration", 0);
                    logoUrl = json.optString("logoUrl");
                    videoUrl = json.optString("videoUrl");
                    creativeType = json.optInt("creativeType");
                    picLocOpt = json.optInt("picLocOpt", 2);
                    // Each image is null unless its key holds a JSON object; an object without
                    // "url" gives an Img with an empty url.
                    img = Img.of(json.optJSONObject("img"));
                    img2 = Img.of(json.optJSONObject("img2"));
                    img3 = Img.of(json.optJSONObject("img3"));
                    img4 = Img.of(json.optJSONObject("img4"));
                }

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public double getDuration() {
                    return duration;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public Img getImg3() {
                    return img3;
                }

                public Img getImg4() {
                    return img4;
                }

                /**
                 * Holds only an image URL, and is Serializable like its enclosing classes so that
                 * a whole AdItem can be serialized.
                 */
                public static class Img implements Serializable {
                    private final String url;

                    Img(String url) {
                        this.url = url;
                    }

                    /**
                     * Returns null for a null object, so absent images stay null rather than
                     * becoming empty Img values.
                     */
                    static Img of(JSONObject json) {
                        return json == null ? null : new Img(json.optString("url"));
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
