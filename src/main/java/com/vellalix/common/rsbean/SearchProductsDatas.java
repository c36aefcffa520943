package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * What the search-results screen searches for.
 */
public class SearchProductsDatas implements Serializable {

    public String mSearchKey;
    public String specialAreaId;

    public SearchProductsDatas() {
    }

    public SearchProductsDatas(String searchKey) {
        this.mSearchKey = searchKey;
    }

    public static class Builder {
        private final SearchProductsDatas datas = new SearchProductsDatas();

        public Builder mSearchKey(String searchKey) {
            datas.mSearchKey = searchKey;
            return this;
        }

        public Builder specialAreaId(String specialAreaId) {
            datas.specialAreaId = specialAreaId;
            return this;
        }

        public SearchProductsDatas build() {
            return datas;
        }
    }
}
