package com.cz.wakkaa.flow;

/**
 * Tells which screen owns the next WeChat auth result: -1 quick login, 0 phone login, 1 linking
 * WeChat after a phone login, 2 rebinding WeChat by force. Each screen sets its type just before
 * it starts the auth and ignores results of the other types.
 */
public class FlowMachinStatus {

    private static final FlowMachinStatus INSTANCE = new FlowMachinStatus();

    private int flowType = -1;

    private FlowMachinStatus() {
    }

    public static FlowMachinStatus getInstance() {
        return INSTANCE;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }
}
