/*
 * Application subclass that holds state shared across the process. On creation it registers itself
 * as the singleton, opens the "nzkjcdz.db" SQLite database through greenDAO and initialises the
 * image loader with default settings. Other code reaches it through getInstance and shares the
 * token, the login and person info, the DAO session and the city and location fields kept here.
 */
package com.example.nzkjcdz.app;

import android.app.Application;

import com.amap.api.navi.model.NaviLatLng;
import com.example.nzkjcdz.db.DaoMaster;
import com.example.nzkjcdz.db.DaoSession;
import com.example.nzkjcdz.ui.home.bean.LoginInfo;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口,保存登录状态与数据库会话
 */
public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static App instance;
    private String token;
    private LoginInfo loginInfo;
    private PersonInfo personInfo;
    public DaoSession daoSession;
    public boolean isHard = true;//头像需重新加载
    public boolean switchPort;
    public String cityName = "全国";
    public NaviLatLng userLocation;//用户所在(或所选城市)的位置
    public NaviLatLng whereLocation;//导航起点
    public boolean isFirstLoc;//地图需移到用户位置

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // DevOpenHelper drops and recreates every table when the schema version changes, so stored
        // rows do not survive an upgrade. The session uses greenDAO's session identity scope.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "nzkjcdz.db").getWritableDb()).newSession();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
