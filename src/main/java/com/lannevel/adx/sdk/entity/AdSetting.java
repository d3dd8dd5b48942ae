/*
 * Parses the ADX config JSON into nested objects with final fields. AdSetting wraps Data, which
 * holds the global switches, the special slot ids, buffered slot ids, unsupported and backup
 * networks, and the per-slot As list. Each As holds a Wf with ordered waterfall layers (So) and
 * bidding sources (Bso), its drop replacements and a raw units object. All reads go through
 * org.json opt methods, so a missing section gives empty lists, false flags and zero ids rather
 * than errors. Even a response without "data" gives a usable empty config.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad config that the ADX server hands out: switches, the special slot ids, and per slot
 * ("as") its waterfall layers ("wf.so"), bidding sources ("wf.bso"), unit-id replacements for
 * dropped units ("dropReplaceID") and its unit per network for top-ups ("units").
 */
public class AdSetting {
    private final Data data;

    public AdSetting(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // An absent "data" object is replaced by an empty one, so getData never returns null and
        // every Data field takes its default.
        this.data = new Data(data == null ? new JSONObject() : data);
    }

    public Data getData() {
        return data;
    }

    /**
     * Appends each array element to the given list in order and returns that same list, so callers
     * can build and store a list in one expression; a null array adds nothing.
     */
    static <T> List<T> strings(JSONArray array, List<T> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add((T) array.opt(i));
        }
        return into;
    }

    public static class Data {
        private final List<As> as = new ArrayList<>();
        /**
         * All four switches are false when their keys are absent.
         */
        private final boolean dropSwitch, forbidPerm, vivoEnable, close;
        /**
         * Defaults to 3000 when the key is missing; any other value is kept as sent.
         */
        private final long splashTimeout;
        /**
         * A missing special slot id reads as 0.
         */
        private final long biddingSlotId, highestSlotId, otherAdSlotId;
        private final long fullBiddingSlotId, feedBiddingSlotId, splashBiddingSlotId;
        private final List<Long> slotIdBuff = new ArrayList<>();
        /**
         * Filled by strings() from "notSupportSdk", and empty when that key is absent.
         */
        private final List<String> notSupportSdk = new ArrayList<>();
        /**
         * Keyed by the key names inside "backupSdk"; as a HashMap it does not keep their order.
         */
        private final Map<String, List<String>> backupSdk = new HashMap<>();

        Data(JSONObject json) {
            // Slots keep the server's order; a missing "as" leaves the list empty.
            JSONArray array = json.optJSONArray("as");
            for (int i = 0; array != null && i < array.length(); i++) {
                as.add(new As(array.optJSONObject(i)));
            }
            dropSwitch = json.optBoolean("dropSwitch");
            forbidPerm = json.optBoolean("forbidPerm");
            vivoEnable = json.optBoolean("vivoEnable");
            close = json.optBoolean("close");
            splashTimeout = json.optLong("splashTimeout", 3000);
            biddingSlotId = json.optLong("biddingSlotId");
            highestSlotId = json.optLong("highestSlotId");
            otherAdSlotId = json.optLong("otherAdSlotId");
            fullBiddingSlotId = json.optLong("fullBiddingSlotId");
            feedBiddingSlotId = json.optLong("feedBiddingSlotId");
            splashBiddingSlotId = json.optLong("splashBiddingSlotId");
            JSONArray buff = json.optJSONArray("slotIdBuff");
            for (int i = 0; buff != null && i < buff.length(); i++) {
                // Elements that are not numbers read as 0 through optLong.
                slotIdBuff.add(buff.optLong(i));
            }
            strings(json.optJSONArray("notSupportSdk"), notSupportSdk);
            JSONObject backup = json.optJSONObject("backupSdk");
            // names() of an empty object is null, and the loop condition handles that the same way
            // as an absent "backupSdk".
            JSONArray names = backup == null ? null : backup.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                // Each key maps to its own new list: for example, {"a":["b","c"]} gives a → [b,
                // c]. A key whose value is not an array maps to an empty list.
                backupSdk.put(names.optString(i), strings(backup.optJSONArray(names.optString(i)), new ArrayList<String>()));
            }
        }

        public List<As> getAs() {
            return as;
        }

        public boolean isDropSwitch() {
            return dropSwitch;
        }

        public boolean isForbidPerm() {
            return forbidPerm;
        }

        public boolean isVivoEnable() {
            return vivoEnable;
        }

        public boolean isClose() {
            return close;
        }

        public long getSplashTimeout() {
            return splashTimeout;
        }

        public long getBiddingSlotId() {
            return biddingSlotId;
        }

        public long getHighestSlotId() {
            return highestSlotId;
        }

        public long getOtherAdSlotId() {
            return otherAdSlotId;
        }

        public long getFullBiddingSlotId() {
            return fullBiddingSlotId;
        }

        public long getFeedBiddingSlotId() {
            return feedBiddingSlotId;
        }

        public long getSplashBiddingSlotId() {
            return splashBiddingSlotId;
        }

        public List<Long> getSlotIdBuff() {
            return slotIdBuff;
        }

        public List<String> getNotSupportSdk() {
            return notSupportSdk;
        }

        public Map<String, List<String>> getBackupSdk() {
            return backupSdk;
        }

        /** One slot's config. */
        public static class As {
            private final long slotId;
            private final boolean fullScene;
            private final Wf wf;
            private final List<DropReplaceID> dropReplaceID = new ArrayList<>();
            /**
             * The slot's raw units object, kept unparsed and looked up by network name on each
             * call.
             */
            private final JSONObject units;

            As(JSONObject json) {
                slotId = json.optLong("slotId");
                fullScene = json.optBoolean("fullScene");
                JSONObject wf = json.optJSONObject("wf");
                // A slot without "wf" gets an empty waterfall, so getWf never returns null.
                this.wf = new Wf(wf == null ? new JSONObject() : wf);
                JSONArray array = json.optJSONArray("dropReplaceID");
                for (int i = 0; array != null && i < array.length(); i++) {
                    dropReplaceID.add(new DropReplaceID(array.optJSONObject(i)));
                }
                // Without "units" an empty object is stored, so getUnitId returns empty text for
                // every network.
                units = json.has("units") ? json.optJSONObject("units") : new JSONObject();
            }

            public long getSlotId() {
                return slotId;
            }

            public boolean isFullScene() {
                return fullScene;
            }

            public Wf getWf() {
                return wf;
            }

            public List<DropReplaceID> getDropReplaceID() {
                return dropReplaceID;
            }

            /** The slot's unit on the network outside its waterfall, "" when there is none. */
            public String getUnitId(String net) {
                return units.optString(net);
            }

            /** The slot's waterfall layers and its bidding sources. */
            public static class Wf {
                private final List<So> so = new ArrayList<>();
                private final List<Bso> bso = new ArrayList<>();

                /**
                 * Layers and sources keep the server's order; no sorting by pos is done here, and
                 * missing arrays leave the lists empty.
                 */
                Wf(JSONObject json) {
                    JSONArray array = json.optJSONArray("so");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        so.add(new So(array.optJSONObject(i)));
                    }
                    array = json.optJSONArray("bso");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        bso.add(new Bso(array.optJSONObject(i)));
                    }
                }

                public List<So> getSo() {
                    return so;
                }

                public List<Bso> getBso() {
                    return bso;
                }

                /**
                 * One waterfall layer: network (id), unit id (si), sort (pos), floor cpm, rpm,
                 * valid time (vt), slot type (st), placement id (pi) and format (vat).
                 */
                public static class So {
                    private final String id, si, cpm, rpm, vt, pi, vat;
                    /**
                     * pos and st are ints; the other layer fields keep the server's values as
                     * text.
                     */
                    private final int pos, st;

                    /**
                     * cpm falls back to "0"; rpm, vt, pi, vat, si and id fall back to empty text,
                     * and pos and st fall back to 0.
                     */
                    So(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        pos = json.optInt("pos");
                        cpm = json.optString("cpm", "0");
                        rpm = json.optString("rpm");
                        vt = json.optString("vt");
                        st = json.optInt("st");
                        pi = json.optString("pi");
                        vat = json.optString("vat");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public String getVt() {
                        return vt;
                    }

                    public int getSt() {
                        return st;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getVat() {
                        return vat;
                    }
                }

                /** One bidding source: network (id), unit id (si), valid time (vt), format (vat). */
                public static class Bso {
                    private final String id, si, vt, vat;

                    /**
                     * All four fields fall back to empty text when missing.
                     */
                    Bso(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        vt = json.optString("vt");
                        vat = json.optString("vat");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }
            }

            /** Replacement unit ids (sil) for a unit (si) once it has dropped dpCnt times. */
            public static class DropReplaceID {
                private final String si;
                private final List<String> sil = new ArrayList<>();
                private final int dpCnt;

                /**
                 * sil keeps the server's order; a missing dpCnt reads as 0.
                 */
                DropReplaceID(JSONObject json) {
                    si = json.optString("si");
                    strings(json.optJSONArray("sil"), sil);
                    dpCnt = json.optInt("dpCnt");
                }

                public String getSi() {
                    return si;
                }

                public List<String> getSil() {
                    return sil;
                }

                public int getDpCnt() {
                    return dpCnt;
                }
            }
        }
    }
}
