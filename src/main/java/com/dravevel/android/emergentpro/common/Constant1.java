/*
 * Holds every server endpoint the app requests, all built on Config.BASEURL, plus string keys for
 * stored search history. Endpoints ending in ? or = expect the caller to append query text.
 * RequestData.getUrlList then always adds &page= and &keyword=, so list URLs must already contain
 * a ?.
 */
package com.dravevel.android.emergentpro.common;

import com.branezo.tourist.Config;

/**
 * 服务器地址与本地存储字段
 */
public class Constant1 {
    /** 相对路径的图片、音视频地址前缀 */
    public static final String URL = Config.BASEURL;

    /** 景区、酒店、旅行社、大巴列表，后面接 levels=…&region=… */
    public static final String SCENERYLISTURL = Config.BASEURL + "scenic/list?";
    public static final String HOTELLISTURL = Config.BASEURL + "hotel/list?";
    public static final String TRAVELLISTURL = Config.BASEURL + "agency/list?";
    public static final String BUSLISTURL = Config.BASEURL + "bus/list?";
    /** 厕所、商家、餐饮、乡村旅游、游客中心列表，后面接 &type=…&region=… */
    public static final String TOILETLISTURL = Config.BASEURL + "resource/list?rtype=5";
    public static final String SHOPPINGLISTURL = Config.BASEURL + "resource/list?rtype=6";
    public static final String DINNINGLISTURL = Config.BASEURL + "resource/list?rtype=7";
    public static final String RURALTOURISMLISTURL = Config.BASEURL + "resource/list?rtype=8";
    public static final String TOURISTCENTERLISTURL = Config.BASEURL + "resource/list?rtype=9";
    /** 大巴轨迹，后面接 &pageSize=…&busnum=… */
    public static final String BUSLOCUSDATALISTURL = Config.BASEURL + "bus/locus?";
    /**
     * Ends in ?, so parameters are appended directly after it.
     */
    public static final String TOURSLISTURL = Config.BASEURL + "tours/list?";
    /** 团队成员，后面接 &tid=… */
    public static final String TOURSDETAILURL = Config.BASEURL + "tours/detail?";
    /**
     * Fetched by RequestData.getAllScenic, which stores the reply's data under the scenics key.
     */
    public static final String ALLSECENICSURL = Config.BASEURL + "scenic/all?";
    /** 门禁实时人数网页，后面接景区id与 &sceneryName=… */
    public static final String HTMLREALNUMURL = Config.BASEURL + "html/realnum?id=";
    /**
     * Takes the region id directly after region=.
     */
    public static final String WEATHERURL = Config.BASEURL + "weather?region=";
    /**
     * Fetched without parameters by getCitys, which caches the data as cities for
     * InitList.initCities.
     */
    public static final String CITYSURL = Config.BASEURL + "citys";
    /**
     * Fetched by getVedioCity and cached as vediocitys for InitList.initCityState.
     */
    public static final String VEDIOCITYSURL = Config.BASEURL + "vedio/citys";
    /**
     * getTypes appends the category number n and caches the reply as types plus n, for example
     * types3 for n = 3.
     */
    public static final String TYPESURL = Config.BASEURL + "types?type=";
    /**
     * getScenicDetail URL-encodes the code before appending it.
     */
    public static final String SCENICDETAILURL = Config.BASEURL + "scenic/detail?code=";
    /**
     * getVedioList appends page, pageSize, city, level, keyword and scenicCode after this ?.
     */
    public static final String VEDIOLISTURL = Config.BASEURL + "vedio/list?";
    /**
     * loginInMac appends the URL-encoded device id.
     */
    public static final String LOGINMACURL = Config.BASEURL + "login/mac?mac=";
    /**
     * loginInPhoneAndMac appends mac=…&phone=…, both URL-encoded.
     */
    public static final String LOGINPHONEURL = Config.BASEURL + "login/phone?";

    /** 各搜索框的历史记录字段 */
    public static final String SEARCH4SCENERYMAP = "search4scenerymap";
    public static final String SEARCH4HOTELMAP = "search4hotelmap";
    public static final String SEARCH4AGENCYMAP = "search4agencymap";
    public static final String SEARCH4BUSMAP = "search4busmap";
    public static final String SEARCH4TOURTEAM = "search4tourteam";
    public static final String SEARCH4VEDIO = "search4vedio";
    public static final String SEARCH4TOILET = "search4toilet";
    public static final String SEARCH4SHOPPING = "search4shopping";
    public static final String SEARCH4DINING = "search4dining";
    public static final String SEARCH4RURALTOURIS = "search4ruraltouris";
    public static final String SEARCH4TOURISTCENTER = "search4touristcenter";
}
