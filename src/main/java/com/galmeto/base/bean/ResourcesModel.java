package com.galmeto.base.bean;

import java.util.List;

/**
 * Resources to download at start: the entry effects (jinchangtexiao) and the AR licence
 * (sensearlic), each with a version to compare with the stored one.
 */
public class ResourcesModel {
    private JinchangtexiaoBean jinchangtexiao;
    private SensearlicBean sensearlic;

    public JinchangtexiaoBean getJinchangtexiao() {
        return jinchangtexiao;
    }

    public SensearlicBean getSensearlic() {
        return sensearlic;
    }

    public static class JinchangtexiaoBean {
        private String version;
        private List<DataBean> data;

        public String getVersion() {
            return version;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One effect file: it is saved as name plus the url's extension.
         */
        public static class DataBean {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    public static class SensearlicBean {
        private String version;
        private String androidUrl;

        public String getVersion() {
            return version;
        }

        public String getAndroidUrl() {
            return androidUrl;
        }
    }
}
