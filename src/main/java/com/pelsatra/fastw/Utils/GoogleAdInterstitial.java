/*
 * Fetches Firebase Remote Config values and loads, shows and tracks AdMob interstitial ads. Each
 * getConfig method applies the same fetch settings and defaults, runs fetchAndActivate with a
 * callback tied to the Activity passed as context, parses one config string with Gson into
 * FireBaseConfig and hands the wanted field to a listener. getConfigWithInterstitial picks one
 * placement by name and passes it to showControl. showControl applies a per-placement show limit
 * kept in SharedPreferences through UtilsSP and then starts loadInterstitialAd, which walks the id
 * list until one id loads. showInterstitialAd needs a loaded ad, which isAdLoaded reports, and
 * paid events log revenue to Firebase Analytics.
 */
package com.pelsatra.fastw.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.pelsatra.fastw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GoogleAdInterstitial {
    /**
     * Used to load ads and, cast to Activity, as the lifecycle owner of every Remote Config
     * callback, so the fetch methods need it to be an Activity.
     */
    private Context mContext;

    /**
     * Ids for the current placement, which showControl replaces before each load run.
     */
    private List<String> adIds;
    /**
     * Two-element list holding a title, then its content, rebuilt on each successful
     * getConfigWithDivine fetch.
     */
    private List<String> divineText;
    private InterstitialAd mInterstitialAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;
    private int enterNum;
    private int secondNum;
    /**
     * Activity started when the loaded ad is clicked; the one-argument constructor leaves it null.
     */
    private Class<?> targetActivityClass;
    /**
     * Index into adIds of the next id to try. showControl sets it back to 0 with each new list, so
     * every load starts at the list's first id.
     */
    private int adIndex = 0;
    /** Set while a placement with no ad_ids waits for its one refetch. */
    private boolean adListRefetched;
    /**
     * Last server key parsed by getConfigWithSeverKey.
     */
    private String severKey;
    private String MetaId;
    /**
     * Receives the title and content pair from getConfigWithDivine.
     */
    public interface OnFetchCompleteListener {
        void onFetchComplete(List<String> result);
    }

    public interface OnGetKeyListener {
        void onFetchComplete( String result);
    }

    public interface OnGetModelListener {
        void onFetchComplete(Integer result);
    }

    public interface OnGetSecondListener {
        void onFetchSecondComplete(Integer result);
    }

    public GoogleAdInterstitial(Context context) {
        this.mContext = context;
    }

    public GoogleAdInterstitial(Context context, Class<?> targetActivityClass) {
        this.mContext = context;
        this.targetActivityClass = targetActivityClass;
    }


    /**
     * Reads the Remote Config value "serverpassword", which must itself be a JSON object with a
     * serverpassword field, and passes that field to the listener. A failed fetch is only logged,
     * and the listener is then not called.
     */
    public void getConfigWithSeverKey(final OnGetKeyListener listener) {

        // 获取 Remote Config 实例
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 设置获取配置的最小频率 1200s
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1200)
                .build();
        // With a 1200-second minimum, repeat calls within 20 minutes reuse the cached config
        // instead of reaching the server.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // 加载默认配置文件
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // 获取远程配置
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) mContext, task -> {
            if (task.isSuccessful()) {
                // 获取服务器密码参数
                String jsonString = mFirebaseRemoteConfig.getString("serverpassword");
                Gson gson = new Gson();
                // Parses the value as a whole FireBaseConfig, and only fields present in the JSON
                // are filled.
                FireBaseConfig config = gson.fromJson(jsonString, FireBaseConfig.class);
                severKey = config.serversKey;

                listener.onFetchComplete(severKey);
            } else {
                // 处理获取远程配置失败的情况
                Log.d("FirebaseRemoteConfig", "Config params updated: Fetch failed");
            }
        });
    }

    /**
     * Same flow as getConfigWithSeverKey for the "fastenter" value. It delivers modelEnter, which
     * is null when the JSON lacks that key.
     */
    public void getConfigWithModelEnter( final OnGetModelListener listener) {

        // 获取 Remote Config 实例
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 设置获取配置的最小频率
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1200)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // 加载默认配置文件
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // 获取远程配置
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) mContext, task -> {
            if (task.isSuccessful()) {
                // 获取 fastenter 参数
                String jsonString = mFirebaseRemoteConfig.getString("fastenter");
                Gson gson = new Gson();
                FireBaseConfig config = gson.fromJson(jsonString, FireBaseConfig.class);

                listener.onFetchComplete(config.modelEnter);

            } else {
                // 处理获取远程配置失败的情况
                Log.d("FirebaseRemoteConfig", "Config params updated: Fetch failed");
            }
        });
    }

    /**
     * Same flow for the "security_refresh" value, and it also stores the result in secondNum.
     */
    public void getConfigWithSecondInto( final OnGetSecondListener listener) {

        // 获取 Remote Config 实例
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 设置获取配置的最小频率
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1200)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // 加载默认配置文件
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // 获取远程配置
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) mContext, task -> {
            if (task.isSuccessful()) {
                // 获取 security_refresh 参数
                String jsonString = mFirebaseRemoteConfig.getString("security_refresh");
                Gson gson = new Gson();
                FireBaseConfig config = gson.fromJson(jsonString, FireBaseConfig.class);
                // Unboxing into the int field means the JSON must hold a numeric security_refresh,
                // or this line throws.
                secondNum = config.secondEnter;
                listener.onFetchSecondComplete(secondNum);

            } else {
                // 处理获取远程配置失败的情况
                Log.d("FirebaseRemoteConfig", "Config params updated: Fetch failed");
            }
        });
    }

    /**
     * Picks one random title and content entry from the "booklife_content" value and passes it to
     * the listener. The returned list is the field as it stands when the method returns, before
     * this fetch completes, so it holds an earlier result or null.
     */
    public List<String> getConfigWithDivine(OnFetchCompleteListener listener) {

        // 获取 Remote Config 实例
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 设置获取配置的最小频率
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1200)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // 加载默认配置文件
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // 获取远程配置
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) mContext, task -> {
            if (task.isSuccessful()) {
                // 获取 booklife_content 参数
                String jsonString = firebaseRemoteConfig.getString("booklife_content");
                Gson gson = new Gson();
                FireBaseConfig config = gson.fromJson(jsonString, FireBaseConfig.class);
                //提取数量
                int divineNum = config.divineResultText.size();
                //随机取
                Random random = new Random();
                // nextInt needs at least one entry: with 5 entries the index runs from 0 to 4,
                // while nextInt(0) throws.
                int randomIndex = random.nextInt(divineNum) ;
                divineText = new ArrayList<>();
                // Title and content both use the same index, so they always come from one entry.
                divineText.add(config.divineResultText.get(randomIndex).drTittle);
                divineText.add(config.divineResultText.get(randomIndex).drContent);
                listener.onFetchComplete(divineText);

            } else {
                // 处理获取远程配置失败的情况
                Log.d("FirebaseRemoteConfig", "Config params updated: Fetch failed");
            }
        });
        return divineText;
    }

    /**
     * Starts the display flow for one placement. strNum must be one of "interstitial1" to
     * "interstitial15": it selects the matching field of the "pelsatra" config object and also
     * serves as the counter key in showControl. Any other string matches no case, and the method
     * then does nothing.
     */
    public void getConfigWithInterstitial(String strNum) {

        // 获取 Remote Config 实例
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 设置获取配置的最小频率
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1200)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // 加载默认配置文件
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // 获取远程配置
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) mContext, task -> {
            Log.d("adlist_firebase", task.toString());
            if (task.isSuccessful()) {
                // 获取 adId 参数
                String jsonString = firebaseRemoteConfig.getString("pelsatra");
                Gson gson = new Gson();
                FireBaseConfig config = gson.fromJson(jsonString, FireBaseConfig.class);


                // The chosen placement must be present in the JSON, because its fields are read
                // without a null check.
                switch (strNum) {
                    case "interstitial1":
                        showControl(config.interstitial1.adIdList,config.interstitial1.adShowLimit,strNum);

                        break;
                    case "interstitial2":
                        showControl(config.interstitial2.adIdList,config.interstitial2.adShowLimit,strNum);
                        break;
                    case "interstitial3":
                        showControl(config.interstitial3.adIdList,config.interstitial3.adShowLimit,strNum);
                        break;
                    case "interstitial4":
                        showControl(config.interstitial4.adIdList,config.interstitial4.adShowLimit,strNum);
                        break;
                    case "interstitial5":
                        showControl(config.interstitial5.adIdList,config.interstitial5.adShowLimit,strNum);
                        break;
                    case "interstitial6":
                        showControl(config.interstitial6.adIdList,config.interstitial6.adShowLimit,strNum);
                        break;
                    case "interstitial7":
                        showControl(config.interstitial7.adIdList,config.interstitial7.adShowLimit,strNum);
                        break;
                    case "interstitial8":
                        showControl(config.interstitial8.adIdList,config.interstitial8.adShowLimit,strNum);
                        break;
                    case "interstitial9":
                        showControl(config.interstitial9.adIdList,config.interstitial9.adShowLimit,strNum);
                        break;
                    case "interstitial10":
                        showControl(config.interstitial10.adIdList,config.interstitial10.adShowLimit,strNum);
                        break;
                    case "interstitial11":
                        showControl(config.interstitial11.adIdList,config.interstitial11.adShowLimit,strNum);
                        break;
                    case "interstitial12":
                        showControl(config.interstitial12.adIdList,config.interstitial12.adShowLimit,strNum);
                        break;
                    case "interstitial13":
                        showControl(config.interstitial13.adIdList,config.interstitial13.adShowLimit,strNum);
                        break;
                    case "interstitial14":
                        showControl(config.interstitial14.adIdList,config.interstitial14.adShowLimit,strNum);
                        break;
                    case "interstitial15":
                        showControl(config.interstitial15.adIdList,config.interstitial15.adShowLimit,strNum);
                        break;
                }
            } else {
                // 处理获取远程配置失败的情况
                Log.d("FirebaseRemoteConfig", "Config params updated: Fetch failed");
            }
        });
    }

    /**
     * Tries adIds from adIndex onward. Each failed load advances the index and calls this method
     * again, so ids are tried in list order until one loads or the list runs out, and then it
     * stops without a callback. With ids [a, b, c], where a fails and b loads, c is never
     * requested.
     */
    private void loadInterstitialAd() {
            // 检查是否所有 ID 都已经尝试加载
            if (adIndex < adIds.size()) {
            // 使用新的 adId 加载广告
            String adId = adIds.get(adIndex);
            Log.d("adlist_loadid", adId);
            AdRequest adRequest = new AdRequest.Builder().build();

            // The load is asynchronous, and the callbacks below run later, replacing
            // mInterstitialAd on success.
            InterstitialAd.load(mContext, adId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.d("adlist_AdLoaded", "AdLoaded");
                    // Cleared when the ad is dismissed, so isAdLoaded is then false until a fresh
                    // ad loads.
                    mInterstitialAd = interstitialAd;
                    // Logs revenue for each paid impression. It also accumulates small amounts in
                    // preferences until their sum reaches 0.01, and logs that total as a separate
                    // event.
                    mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                            Bundle params = new Bundle();
                            //广告收益
                            double currentadprice = (double) adValue.getValueMicros() / 1000000;
                            params.putDouble("value", currentadprice);
                            //货币单位 USD
                            params.putString("currency", "USD");
                            // Maps the SDK's precision constant to a readable label, and any
                            // unrecognized value becomes "Invalid".
                            int precisionType = adValue.getPrecisionType();
                            String precisionTypeName;
                            switch (precisionType) {
                                case AdValue.PrecisionType.UNKNOWN:
                                    precisionTypeName = "UNKNOWN";
                                    break;
                                case AdValue.PrecisionType.ESTIMATED:
                                    precisionTypeName = "ESTIMATED";
                                    break;
                                case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                                    precisionTypeName = "PUBLISHER_PROVIDED";
                                    break;
                                case AdValue.PrecisionType.PRECISE:
                                    precisionTypeName = "PRECISE";
                                    break;
                                default:
                                    precisionTypeName = "Invalid";
                            }
                            //金额精度
                            params.putString("precisionType", precisionTypeName);
                            mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", params);

                            //获取缓存金额收益
                            float ad_price_cache= UtilsSP.getFloat(mContext,"TaichiTroasCache",0);
                            //处理广告收益
                            double totalad=(float) (currentadprice+ad_price_cache);

                            if(totalad>=0.01){
                                //金额精度
                                Bundle params1 = new Bundle();
                                params1.putDouble("value", totalad);
                                params1.putString("currency", "USD");
                                mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", params1);

                                //数据上传完成后，缓存金额到本地
                                UtilsSP.putFloat(mContext,"TaichiTroasCache",0);
                            }else {
                                //缓存金额
                                UtilsSP.putFloat(mContext,"TaichiTroasCache",(float) totalad);
                            }
                        }
                    });

                    // 设置广告点击监听器
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // when click close cross, it will go here
                            mInterstitialAd = null;
                        }

                        // A click opens targetActivityClass from mContext, which needs the
                        // two-argument constructor to have supplied that class.
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            // 在广告被点击时，跳转到目标页面
                            Intent intent = new Intent(mContext, targetActivityClass);
                            mContext.startActivity(intent);
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("adlist_FailedToLoa", "广告加载失败重新加载。。。");
                    // Incrementing before the retry is what ends the retries: without it, the same
                    // id would be requested again without limit.
                    adIndex++;
                    loadInterstitialAd(); // 重新加载广告
                }
            });
        }
    }

    /**
     * Reports whether showInterstitialAd can be called without dereferencing a null ad.
     */
    public boolean isAdLoaded() {
        return mInterstitialAd != null;
    }

    /**
     * Requires a loaded ad, because mInterstitialAd is used here without a check.
     */
    public void showInterstitialAd(Activity activity) {
        mInterstitialAd.show(activity);
    }

    /**
     * Decides whether a placement may load an ad. Counters are kept per placement under strNum,
     * while "time_diff" is one timestamp shared by all placements. A load starts whenever the
     * counter is at most limit, and the counter is then incremented. So with limit 3, counts 0, 1,
     * 2 and 3 each load, four loads in all, and count 4 blocks. After more than 24 hours since
     * time_diff, a blocked call resets the counter and timestamp instead of loading.
     */
    private void showControl(List<String> adlist, Integer limit, String strNum){
        // An unset timestamp reads as -1, which gives a huge hour difference, so the first run
        // takes the over-24-hours branch.
        Long t_lasttime = UtilsSP.getLong(mContext, "time_diff");
        Long t_now = System.currentTimeMillis();
        // Integer division rounds down to whole hours, so 30 hours and 59 minutes gives 30.
        Long t_differ = (t_now - t_lasttime) / (1000 * 60 * 60  ) ;
        Log.d("adlist_time", t_lasttime +",,"+t_now+".."+t_differ);

        // A placement with no ad_ids refetches the config once, which calls this method again.
        // Within the minimum fetch interval the refetch reads the same cached config, so a second
        // null in a row stops here.
        if (adlist == null) {   //没有请求到广告
            adListRefetched = !adListRefetched;
            if (adListRefetched) {
                getConfigWithInterstitial( strNum);
            }
        } else { //成功获取广告
            // Re-arms the single refetch for the next time this placement arrives without ids.
            adListRefetched = false;

            int counts = UtilsSP.getInt(mContext, strNum , 0);

            // Within 24 hours, a placement over its limit stays blocked, because nothing resets it
            // in this branch.
            if (t_differ <= 24){ //小于24小时

                // limit is unboxed here, so the placement must carry showlimit.
                if ( counts <= limit){  //小于设置的爆发次数，进行处理

                    adIds = adlist;
                    adIndex = 0;
                    loadInterstitialAd();

                    counts++;
                    // The count goes up when loading starts, whether or not any id then loads.
                    UtilsSP.putInt(mContext, strNum, counts);
                }
            }else { //大于24小时
                if ( counts <= limit){  //小于设置的爆发次数，进行处理
                    adIds = adlist;
                    adIndex = 0;
                    loadInterstitialAd();

                    counts++;
                    UtilsSP.putInt(mContext, strNum, counts);

                }else {
                    // The new timestamp restarts the window for every placement, since time_diff
                    // is shared, but this call clears only this placement's counter.
                    UtilsSP.putLong(mContext,"time_diff", t_now);
                    UtilsSP.putInt(mContext,strNum,  0);
                }
            }
        }
    }

}
