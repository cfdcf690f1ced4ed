// Stand-in for AMap's search SDK (com.amap.api.services): what input tips are asked for.
package com.amap.api.services.help;

public class InputtipsQuery {
    private String keyword;
    private String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }
}
