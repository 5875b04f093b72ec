/*
 * Holds one ad placement that applyConfig builds from an "open_ad_list" item and stores in
 * AdConfigManager under its position id. positionId has a setter but no getter, and all fields are
 * package-private, so code in this package can also read them directly.
 */
package app.ads2;

public class AdPlatformEntry {
    String adPlatform;
    String adType;
    String unitId;
    String positionId;
    String placementId;

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
