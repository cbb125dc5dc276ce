/*
 * Set of four balance switches with defaults of point on, basic on, apple off and google on. Each
 * constructor overrides only the switches it takes, and plain getters and setters change them one
 * at a time.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class UseBalance implements Serializable {
    public boolean usePoint = true;
    public boolean useBasic = true;
    public boolean useApple = false;
    public boolean useGoogle = true;

    /**
     * Only useBasic changes. new UseBalance(false) gives point true, basic false, apple false and
     * google true.
     */
    public UseBalance(boolean useBasic) {
        this.useBasic = useBasic;
    }

    /**
     * useApple is not a parameter, so it keeps its false default until setUseApple is called.
     */
    public UseBalance(boolean usePoint, boolean useBasic, boolean useGoogle) {
        this.usePoint = usePoint;
        this.useBasic = useBasic;
        this.useGoogle = useGoogle;
    }

    public boolean isUsePoint() {
        return usePoint;
    }

    public void setUsePoint(boolean usePoint) {
        this.usePoint = usePoint;
    }

    public boolean isUseBasic() {
        return useBasic;
    }

    public void setUseBasic(boolean useBasic) {
        this.useBasic = useBasic;
    }

    public boolean isUseApple() {
        return useApple;
    }

    public void setUseApple(boolean useApple) {
        this.useApple = useApple;
    }

    public boolean isUseGoogle() {
        return useGoogle;
    }

    public void setUseGoogle(boolean useGoogle) {
        this.useGoogle = useGoogle;
    }
}
