/*
 * Holds one recognition result: an area, an intent and a string map of intent parameters. Each
 * setter stores the given reference, and each getter returns the stored field itself, so callers
 * share the same map object.
 */
package com.velvalia.hcicloudsdk.common.mind;

import java.util.HashMap;

public class MindRecogResultItem
{
    private String area;
    private String intent;
    private HashMap<String, String> recogResultIntentParamMap;

    public String getArea() {
        return area;
    }

    public String getIntent() {
        return intent;
    }

    public HashMap<String, String> getRecogResultIntentParamMap() {
        return recogResultIntentParamMap;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setRecogResultIntentParamMap(HashMap<String, String> recogResultIntentParamMap) {
        this.recogResultIntentParamMap = recogResultIntentParamMap;
    }
}
