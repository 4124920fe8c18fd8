/*
 * Gson maps the other-apps API's JSON onto these public fields: a status code and a list of
 * entries, each with an id, a name, a file and a package name. The adapter reads name directly,
 * and the package name gives each app's store link.
 */
package com.bramerix.audioblock._audio.api_work;

import java.util.List;

/**
 * The other-apps API's answer: status 1 with the apps in data, or another status.
 */
public class AppListResponse {
    public Integer status;
    public List<Datum> data;

    public static class Datum {
        public Integer id;
        public String name;
        public String file;
        public String packageName;

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
