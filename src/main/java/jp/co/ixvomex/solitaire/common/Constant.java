/*
 * Holds app-wide constants and small value types. These include milestone thresholds with matching
 * icons and name patterns, preference key names, and three tables mapping restore keys to legacy
 * keys. It also holds achievement thresholds, gallery card files paired by index with drawables,
 * and the rank table that pointsBefore sums. The tables are plain static arrays that share no
 * state. Related arrays line up by index, so adding or reordering an entry in one means doing the
 * same in its partners. The only mutable statics are sessionCounter and scale.
 */
package jp.co.ixvomex.solitaire.common;

import android.graphics.Color;

import jp.co.ixvomex.solitaire.R;

/**
 * 定数集
 *
 */
abstract public class Constant {
    /**
     * Not final and starts at 0; it is not changed in this class.
     */
    public static int sessionCounter;

    /**
     * Preset counts of the legacy numbered designs: card fronts 0 to 2 and backgrounds 0 to 7.
     * The background number after the presets stands for the user's own photo.
     */
    public static final int cardCount = 3;
    public static final int presetBackImageCount = 8;
    /**
     * Defined from presetBackImageCount, so adding presets moves this number with them; it is 8
     * now.
     */
    public static final int MixPresetBackImageNo = presetBackImageCount;

    static {
        Color.rgb(0, 0, 0);
        Color.rgb(255, 255, 255);
    }

    /**
     * Index i of milestones, milestoneIcons and imageNamePatterns describe the same milestone; for
     * example index 3 is 1000, icon_score_w01000 and "w01000_%s". All three arrays have six
     * entries.
     */
    public static final int[] milestones = new int[] { 1, 100, 500, 1000, 5000, 10000 };
    public static final int[] milestoneIcons = new int[] {
            R.drawable.icon_score_w00001, R.drawable.icon_score_w00100, R.drawable.icon_score_w00500,
            R.drawable.icon_score_w01000, R.drawable.icon_score_w05000, R.drawable.icon_score_w10000,
    };

    abstract public class Coin {
    }

    /**
     * Six zeros, one per milestone by length; zeroCountsLength and zeroCountsSize both hold this
     * length, 6.
     */
    public static final int[] zeroCounts = { 0, 0, 0, 0, 0, 0 };
    public static final int zeroCountsLength = zeroCounts.length;

    public static final int[] iconIds = { R.drawable.cb_green, R.drawable.cb_red };
    /**
     * Two, one per entry of iconIds.
     */
    public static final int iconCount = iconIds.length;
    public static final int zeroCountsSize = zeroCounts.length;

    /**
     * Not final, so other code may overwrite the 0.8 default at any time.
     */
    public static float scale = .8f;
    abstract public class DarkMode {
    }

    abstract public class Analyze {
    }

    abstract public class WinningDeals {
        /**
         * The winning-deals server. WinningDealsManager appends its request names to it.
         */
        public static final String baseUrl = "https://deals.example/solitaire/";
    }

    /**
     * Mixes whole key names such as "first" and "review" with entries ending in "_" or "." such as
     * "hiscore_" and "DC.". "sg.f" and "options.dmc" also appear as restore keys below. The keys
     * "app.gac", "DC.y.f" and "di.all", and the "app.dap" flag written by DarkModePromptRunnable,
     * begin with entries of this list.
     */
    public static final String[] prefKeys = new String[] {
        "rankingAgreement",
        "rankingUserId",
        "hiscore_", 
        "GooglePlus.", 
        "options_", 
        "deviceOrientation", 
        "favorite", 
        "selectedCategory", 
        "winningDeals.", 
        "daily.", 
        "winning_offset_", 
        "review", 
        "selectedSettingTab",
        "first",
        "DC.",
        "sg.f",
        "options.dmc",
        "di.",
        "app.",
    };

    /**
     * Pairs a current preference key with the legacy key it maps to. syncMode is SYNC_SPEC (1) or
     * SYNC_BASIC (2), and level is set only through the four-argument constructor.
     */
    public static class IOSRestoreItem {
        public static final int SYNC_SPEC = 1;
        public static final int SYNC_BASIC = 2;

        public String key;
        public int syncMode;
        public String legacyKey;
        /**
         * Stays 1 when the three-argument constructor is used; the tables below pass 2 for several
         * option entries.
         */
        public int level = 1;

        public IOSRestoreItem(String key, int syncMode, String legacyKey) {
            this.key = key;
            this.syncMode = syncMode;
            this.legacyKey = legacyKey;
        }

        public IOSRestoreItem(String key, int syncMode, String legacyKey, int level) {
            this.key = key;
            this.syncMode = syncMode;
            this.legacyKey = legacyKey;
            this.level = level;
        }
    }

    /**
     * Many entries map a key to the same legacy name, such as "sg.f". Others map a dotted key to
     * an underscore name, for example "options.saveGame" to "options_save_playing" and
     * "options.darkModeAuto2" to "options_darkModeAuto".
     */
    public static final IOSRestoreItem[] iosRestoreItems = new IOSRestoreItem[] {
        new IOSRestoreItem("first.autoAlignmentMoved", IOSRestoreItem.SYNC_SPEC, "first.autoAlignmentMoved"),
        new IOSRestoreItem("options.autoAlignmentCard", IOSRestoreItem.SYNC_BASIC, "options_auto_alignment_card", 2),
        new IOSRestoreItem("options.bigShowAnime", IOSRestoreItem.SYNC_BASIC, "options.bigShowAnime"),
        new IOSRestoreItem("options.clearAnime", IOSRestoreItem.SYNC_BASIC, "options_clear_anime", 2),
        new IOSRestoreItem("options.dragHighlight", IOSRestoreItem.SYNC_BASIC, "options_drag_highlight", 2),
        new IOSRestoreItem("options.dragZoom", IOSRestoreItem.SYNC_BASIC, "options_drag_zoom", 2),
        new IOSRestoreItem("options.easyStockOpen", IOSRestoreItem.SYNC_BASIC, "options_easy_stock_open", 2),
        new IOSRestoreItem("options.leftFlickUndo", IOSRestoreItem.SYNC_BASIC, "options_leftFlickUndo", 2),
        new IOSRestoreItem("options.ngAnime", IOSRestoreItem.SYNC_BASIC, "options_ng_anime", 2),
        new IOSRestoreItem("options.noStatusbar", IOSRestoreItem.SYNC_BASIC, "options_no_statusbar", 2),
        new IOSRestoreItem("options.saveGame", IOSRestoreItem.SYNC_BASIC, "options_save_playing", 2),
        new IOSRestoreItem("options.smallGapTableauClosed", IOSRestoreItem.SYNC_BASIC, "options_smallGapTableauClosed", 2),
        new IOSRestoreItem("options.winningDeals", IOSRestoreItem.SYNC_BASIC, "options_current_game_winning_deals"),
        new IOSRestoreItem("options.bronzeGetPopup", IOSRestoreItem.SYNC_BASIC, "options_bronzeGetPopup"),

        new IOSRestoreItem("options.darkMode", IOSRestoreItem.SYNC_BASIC, "options_darkMode"),
        new IOSRestoreItem("options.darkModeAuto2", IOSRestoreItem.SYNC_BASIC, "options_darkModeAuto"),
        new IOSRestoreItem("options.completeRow", IOSRestoreItem.SYNC_BASIC, "options_completeRow"),

        new IOSRestoreItem("worldRanking.agree", IOSRestoreItem.SYNC_SPEC, "rankingAgreement"),
        new IOSRestoreItem("sg.f", IOSRestoreItem.SYNC_BASIC, "sg.f"),

        new IOSRestoreItem("DC.y.f", IOSRestoreItem.SYNC_BASIC, "DC.y.f"),
        new IOSRestoreItem("DC.c.f", IOSRestoreItem.SYNC_BASIC, "DC.c.f"),
        new IOSRestoreItem("options.dmc", IOSRestoreItem.SYNC_BASIC, "options.dmc"),

        new IOSRestoreItem("app.gac", IOSRestoreItem.SYNC_SPEC, "app.gac"),
        new IOSRestoreItem("app.dl.finish", IOSRestoreItem.SYNC_SPEC, "app.dl.finish"),
        new IOSRestoreItem("app.dap", IOSRestoreItem.SYNC_SPEC, "app.dap"),

    };

    /**
     * Four SYNC_BASIC option entries, three of them at level 2, followed by one SYNC_SPEC entry,
     * "app.dl.cnt".
     */
    public static final IOSRestoreItem[] iosRestoreOptionItems = new IOSRestoreItem[] {
        new IOSRestoreItem("options.infoMode", IOSRestoreItem.SYNC_BASIC, "options_info_mode", 2),
        new IOSRestoreItem("options.percentageWinningDeals", IOSRestoreItem.SYNC_BASIC, "options_percentage_winning_deals"),
        new IOSRestoreItem("options.scoreType", IOSRestoreItem.SYNC_BASIC, "options_score_type", 2),
        new IOSRestoreItem("options.stockLocate", IOSRestoreItem.SYNC_BASIC, "options_stock_locate", 2),

        new IOSRestoreItem("app.dl.cnt", IOSRestoreItem.SYNC_SPEC, "app.dl.cnt"),

    };

    /**
     * All four entries are SYNC_SPEC at the default level 1, each keeping its legacy name except
     * "worldRanking.userId", which maps to "rankingUserId".
     */
    public static final IOSRestoreItem[] iosRestoreWorldItems = new IOSRestoreItem[] {
        new IOSRestoreItem("worldRanking.userId", IOSRestoreItem.SYNC_SPEC, "rankingUserId"),

        new IOSRestoreItem("di.all", IOSRestoreItem.SYNC_SPEC, "di.all"),
        new IOSRestoreItem("app.dl.items", IOSRestoreItem.SYNC_SPEC, "app.dl.items"),
        new IOSRestoreItem("app.dl.attrs", IOSRestoreItem.SYNC_SPEC, "app.dl.attrs"),
        
    };

    public abstract static class Achievements {
        /**
         * Thresholds rise across the four entries, from 1000 to 100000.
         */
        public static final AchievementItem[] gradedAchievements = new AchievementItem[] {
            new AchievementItem("ACHIEVEMENT_ID_1", 1000),
            new AchievementItem("ACHIEVEMENT_ID_2", 10000),
            new AchievementItem("ACHIEVEMENT_ID_3", 50000),
            new AchievementItem("ACHIEVEMENT_ID_4", 100000),
        };

        /**
         * An empty table, with a length of 0.
         */
        public static final AchievementItem[] noAchievements = new AchievementItem[] {

        };

        public static final AchievementItem[] countAchievements = new AchievementItem[] {
            new AchievementItem("ACHIEVEMENT_ID_5", 50),
            new AchievementItem("ACHIEVEMENT_ID_6", 100),
            new AchievementItem("ACHIEVEMENT_ID_7", -1),
        };
    }

    public static final class AnalyticsEvent {
    }

    public static final class DailyChallenge {
    }

    public static final class DailyCleared {
    }

    public static class Campaign {
    }

    abstract static public class Gallery {
        /**
         * Same order and length (5) as presetPreviewCards and preset3PreviewCards. A file at index
         * i matches the drawable at the same index.
         */
        public static final String fullDeckFiles[] = {
            "crd_s_1.png",
            "crd_d_2.png",
            "crd_c_11.png",
            "crd_h_12.png",
            "crd_s_13.png", 
        };
        /**
         * Same order and length (4) as presetListCards and preset3ListCards.
         */
        public static final String thumbCardNames[] = {
            "crd_d_1.png",
            "crd_c_11.png",
            "crd_h_12.png",
            "crd_s_13.png", 
        };
        /**
         * The union of fullDeckFiles and thumbCardNames with each name once. That is the five
         * preview files plus crd_d_1.png, which only the list set uses, six names in all.
         */
        public static final String allDeckFiles[] = {
            "crd_s_1.png", "crd_d_1.png", "crd_d_2.png", "crd_c_11.png", "crd_h_12.png", "crd_s_13.png",
        };
        public static final int presetPreviewCards[] = {
            R.drawable.crd_s_1, R.drawable.crd_d_2, R.drawable.crd_c_11, R.drawable.crd_h_12, R.drawable.crd_s_13,
        };
        public static final int presetListCards[] = {
            R.drawable.crd_d_1, R.drawable.crd_c_11, R.drawable.crd_h_12, R.drawable.crd_s_13,
        };
        /**
         * Entry i is the _alt form of presetPreviewCards[i], so both arrays keep fullDeckFiles'
         * order.
         */
        public static final int preset3PreviewCards[] = {
            R.drawable.crd_s_1_alt, R.drawable.crd_d_2_alt, R.drawable.crd_c_11_alt, R.drawable.crd_h_12_alt, R.drawable.crd_s_13_alt,
        };
        /**
         * Entry i is the _alt form of presetListCards[i], in thumbCardNames' order.
         */
        public static final int preset3ListCards[] = {
            R.drawable.crd_d_1_alt, R.drawable.crd_c_11_alt, R.drawable.crd_h_12_alt, R.drawable.crd_s_13_alt,
        };

        /**
         * Reads GameOptions.debugGalleryStaging on each call, so changing the flag affects the
         * next URL built. Both results end in "/", so a file name can be appended directly.
         */
        public static final String getImageBaseUrl() {
            return GameOptions.debugGalleryStaging ? "https://content.example/common_contents/gallery_st/" : "https://content.example/common_contents/gallery/";
        }
    }

    /**
     * index is not set by the constructor; GameUser.getCurrentRank writes each entry's position.
     */
    public static class RankItem {
        public int titleRes;
        public int subtitleRes;
        public int points;
        public int iconRes;
        public int frameRes;
        public int badgeRes;
        public String resourceKey;
        public int index;
        public int threshold;

        public RankItem(int titleRes, int subtitleRes, int points, int iconRes, int frameRes, int badgeRes, String resourceKey, int threshold) {
            this.titleRes = titleRes;
            this.subtitleRes = subtitleRes;
            this.points = points;
            this.iconRes = iconRes;
            this.frameRes = frameRes;
            this.badgeRes = badgeRes;
            this.resourceKey = resourceKey;
            this.threshold = threshold;
        }
    }

    /**
     * Twenty ranks in groups of 1, 3, 3, 3, 5 and 5 by resourceKey prefix V1 to V6. points rises
     * strictly from 0 to 83000, and threshold never falls, going from 0 to 600. Because
     * pointsBefore sums points in array order, reordering entries changes every later rank's
     * total.
     */
    public static final RankItem[] rankItems = new RankItem[] {
        new RankItem(0, 2131821249, 0, 2131231390, 0, 2131231213, "Rank_V1_B", 0),
        new RankItem(2131821258, 2131821261, 1200, 2131231394, 2131231395, 2131231214, "Rank_V2_R1", 100),
        new RankItem(2131821254, 2131821261, 2100, 2131231394, 2131231396, 2131231215, "Rank_V2_R2", 150),
        new RankItem(2131821259, 2131821261, 4650, 2131231394, 2131231397, 2131231216, "Rank_V2_R3", 200),

        new RankItem(2131821258, 2131821250, 6900, 2131231391, 2131231395, 2131231214, "Rank_V3_E1", 200),
        new RankItem(2131821254, 2131821250, 10200, 2131231391, 2131231396, 2131231215, "Rank_V3_E2", 250),
        new RankItem(2131821259, 2131821250, 15100, 2131231391, 2131231397, 2131231216, "Rank_V3_E3", 300),

        new RankItem(2131821258, 2131821248, 20950, 2131231389, 2131231395, 2131231214, "Rank_V4_A1", 300),
        new RankItem(2131821254, 2131821248, 29050, 2131231389, 2131231396, 2131231215, "Rank_V4_A2", 350),
        new RankItem(2131821259, 2131821248, 40350, 2131231389, 2131231397, 2131231216, "Rank_V4_A3", 400),

        new RankItem(2131821258, 2131821251, 44400, 2131231392, 2131231398, 2131231217, "Rank_V5_EX1", 400),
        new RankItem(2131821257, 2131821251, 48850, 2131231392, 2131231399, 2131231218, "Rank_V5_EX2", 420),
        new RankItem(2131821253, 2131821251, 53700, 2131231392, 2131231400, 2131231219, "Rank_V5_EX3", 450),
        new RankItem(2131821256, 2131821251, 59050, 2131231392, 2131231401, 2131231220, "Rank_V5_EX4", 480),
        new RankItem(2131821259, 2131821251, 64900, 2131231392, 2131231402, 2131231221, "Rank_V5_EX5", 500),

        new RankItem(2131821258, 2131821252, 68200, 2131231393, 2131231398, 2131231222, "Rank_V6_M1", 500),
        new RankItem(2131821253, 2131821252, 71650, 2131231393, 2131231399, 2131231223, "Rank_V6_M2", 520),
        new RankItem(2131821256, 2131821252, 75250, 2131231393, 2131231400, 2131231224, "Rank_V6_M3", 550),
        new RankItem(2131821255, 2131821252, 79050, 2131231393, 2131231401, 2131231225, "Rank_V6_M4", 580),
        new RankItem(2131821260, 2131821252, 83000, 2131231393, 2131231402, 2131231226, "Rank_V6_M5", 600),
    };

    // 指定ランクより前の全ランクのポイント合計
    public static long pointsBefore(RankItem item) {
        // A long holds the sum without any chance of int overflow as the table grows.
        long points = 0;
        for (RankItem i : rankItems) {
            // Compares by reference, so only an element of rankItems itself stops the loop; any
            // other object, including null or an equal copy, adds every entry's points. For
            // example, rankItems[3] gives 0 + 1200 + 2100 = 3300, and rankItems[0] gives 0.
            if (i == item)
                break;
            else
                points += i.points;
        }
        return points;
    }

    public final static int[] rankBadgeIds = new int[] {
        17, 18, 20, 19, 21, 22, 23
    };

    public final static int[] specialRankIndices = new int[] { 0, 5, 6, 12, 24, 25 };

    /**
     * Pairs an achievement id with the count that the tables in Achievements give it.
     */
    public static class AchievementItem {
        public String id;
        public int threshold;

        public AchievementItem(String id, int threshold) {
            this.id = id;
            this.threshold = threshold;
        }
    }

    abstract public class Ranking {
        /**
         * Returns a fixed URL ending in "/".
         */
        public static String getBaseUrl() {
            return "https://scores.example/";
        }
    }

    public static class Wall {
    }

    /**
     * Each pattern takes one %s argument; String.format("w00100_%s", "a") gives "w00100_a". The
     * pattern at index i goes with milestones[i].
     */
    public static final String[] imageNamePatterns = new String[] {
        "w00001_%s", "w00100_%s", "w00500_%s", "w01000_%s", "w05000_%s", "w10000_%s",
    };

    /**
     * Six values rising from 10 to 500.
     */
    public static final int[] dealThresholds = new int[] {
        10, 50, 100, 200, 300, 500
    };
}
