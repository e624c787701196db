/*
 * Holds one ad platform's settings as produced by AdPlatformConfigParser and orders platforms by
 * weight, highest first. Instances come from the nested builder, which writes the parsed JSON
 * values into these fields. The parser then sets appKey to a platform name where it recognises the
 * id.
 */
package com.zalvilor.android.adsdk.ads.mediator.config;

import android.util.Log;

public class PlatformEntity extends PlatFormSelector.BaseEntity implements Comparable {
    private int id;
    private String appKey;
    private String spaceKey;

    private String hawkUnid;
    private String unid;
    private int weight;
    private Class platformClazz;

    private int portType;

    @Override
    public int compareTo(Object o) {
        // Because of the cast, comparing against any other type throws ClassCastException.
        PlatformEntity another = (PlatformEntity) o;
        return compareWeight(another);
    }

    public int getWeight() {
        return weight;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSpaceKey() {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getUnid() {
        return unid;
    }


    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public String getHawkUnid() {
        return hawkUnid;
    }

    public void setHawkUnid(String hawkUnid) {
        this.hawkUnid = hawkUnid;
    }


    /**
     * Returns the other weight minus this weight, so sorting puts higher weights first. For
     * example, this 3 against another 5 gives 2, which places this after the other. Each call also
     * writes both weights to the error log under tag "ceshi".
     */
    public int compareWeight(PlatformEntity another) {
        Log.e("ceshi", " another weight"+another.getWeight() + "    this getWeight="+this.getWeight());
        return another.getWeight() - this.getWeight();
    }

    public Class getPlatformClazz() {
        return platformClazz;
    }

    public void setPlatformClazz(Class platformClazz) {
        this.platformClazz = platformClazz;
    }

    @Override
    public String toString() {
        // The labels follow how the parser fills the fields. "name" shows appKey, which holds the
        // platform name, and "appKey" shows spaceKey, which holds the JSON appKey.
        return "PlatFormAlgEntity{" +
                "id=" + id +
                ", name='" + appKey + '\'' +
                ", appKey='" + spaceKey + '\'' +
                ", hawkUnid='" + hawkUnid + '\'' +
                ", unid='" + unid + '\'' +
                ", weight=" + weight +
                ", platformClazz=" + platformClazz +
                ", portType=" + portType +
                '}';
    }

    /**
     * Every with-call changes one shared instance, and build returns that same object. Building
     * twice gives the same entity, and later with-calls also change an entity that was already
     * returned.
     */
    public static class PlatformEntityBuilder{

        private PlatformEntity entity = new PlatformEntity();

        public PlatformEntityBuilder withId(int id){
            entity.setId(id);
            return this;
        }
        // appKey 存入 spaceKey 字段
        public PlatformEntityBuilder withAppKey(String appKey){
            entity.setSpaceKey(appKey);
            return this;
        }

        // spaceKey 作为 unid 保存
        public PlatformEntityBuilder withSpaceKey(String spaceKey){
            entity.setUnid(spaceKey);
            return this;
        }
        public PlatformEntityBuilder withWeight(int weight){
            entity.setWeight(weight);
            return this;
        }

        public PlatformEntityBuilder withHawkUnid(String hawkUnid) {
            entity.setHawkUnid(hawkUnid);
            return this;
        }
        public PlatformEntityBuilder withPortType(int portType){
            entity.setPortType(portType);
            return this;
        }
        public PlatformEntity build(){
            return entity;
        }
    }
}
