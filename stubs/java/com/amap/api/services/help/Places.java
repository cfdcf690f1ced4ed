// Stand-in for AMap's search SDK (com.amap.api.services): the places the input tips know
// (name, city, latitude, longitude).
package com.amap.api.services.help;

class Places {
    static final String[][] PLACES = {
            {"广州塔", "广州市", "23.106500", "113.324500"},
            {"广州火车站", "广州市", "23.149000", "113.257000"},
            {"广州南站", "广州市", "22.989000", "113.269000"},
            {"天河城", "广州市", "23.132000", "113.323000"},
            {"番禺广场", "广州市", "22.938000", "113.384500"},
            {"长隆欢乐世界", "广州市", "23.005000", "113.329000"},
            {"深圳北站", "深圳市", "22.609000", "114.029000"},
            {"世界之窗", "深圳市", "22.535000", "113.973000"},
    };
}
