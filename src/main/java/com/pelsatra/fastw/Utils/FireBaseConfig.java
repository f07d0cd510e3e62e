/*
 * Gson target for the JSON held in Firebase Remote Config values. GoogleAdInterstitial parses each
 * fetched value into this class and reads only the field it needs, so fields whose keys are absent
 * from that JSON stay null. AdConfigList holds one interstitial placement's show limit, click
 * limit and ad ids. DivineText holds one title and content pair.
 */
package com.pelsatra.fastw.Utils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FireBaseConfig {
    public static class AdConfigList {
        // interstitial_catch 频次策略配置参数
        @SerializedName("showlimit")
        public Integer adShowLimit;

        // interstitial_catch 点击限制配置参数
        @SerializedName("clicklimit")
        public Integer adClickLimit;

        // interstitial_catch 广告ID
        @SerializedName("ad_ids")
        public List<String> adIdList;

    }

    public static class DivineText{
        /**
         * The JSON key is spelled "tittle" and must match the remote data exactly.
         */
        @SerializedName("tittle")
        public String drTittle;

        @SerializedName("content")
        public String drContent;
    }

    @SerializedName("serverpassword")
    public String serversKey;

    /**
     * Boxed types let a missing key parse as null rather than 0.
     */
    @SerializedName("fastenter")
    public Integer modelEnter;

    @SerializedName("security_refresh")
    public Integer secondEnter;

    @SerializedName("meta_id")
    public String metaId;

    /**
     * Fifteen placements map JSON keys to interstitial1 to interstitial15, and
     * GoogleAdInterstitial picks one by the matching field name given as a string.
     */
    @SerializedName("inetr_splash")
    public AdConfigList interstitial1;

    @SerializedName("conne_succ")
    public AdConfigList interstitial2;

    @SerializedName("discoon_succ")
    public AdConfigList interstitial3;

    @SerializedName("lis_serve_back")
    public AdConfigList interstitial4;

    @SerializedName("conne_res_bac")
    public AdConfigList interstitial5;

    @SerializedName("optimiz_succ")
    public AdConfigList interstitial6;

    @SerializedName("optimiz_rest_bac")
    public AdConfigList interstitial7;

    @SerializedName("lifebook_more11")
    public AdConfigList interstitial8;

    @SerializedName("lifebook_download1")
    public AdConfigList interstitial9;

    @SerializedName("lifebook_back1")
    public AdConfigList interstitial10;

    @SerializedName("lifebook_moretimes1")
    public AdConfigList interstitial11;

    @SerializedName("s_back121")
    public AdConfigList interstitial12;

    @SerializedName("s_back13")
    public AdConfigList interstitial13;

    @SerializedName("s_back14")
    public AdConfigList interstitial14;

    @SerializedName("s_back15")
    public AdConfigList interstitial15;

    /**
     * Each entry is one title and content pair, and getConfigWithDivine picks one of them at
     * random.
     */
    @SerializedName("content_booklife")
    public List<DivineText> divineResultText;


}
