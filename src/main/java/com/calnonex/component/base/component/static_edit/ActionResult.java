/*
 * An immutable record of one layer action's outcome: built once through either constructor and
 * then only read through getters.
 */
package com.calnonex.component.base.component.static_edit;

import com.calnonex.component.base.component.static_edit.icellview.IAction;
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult;

/**
 * Outcome of one layer action: whether it succeeded, the action, and the cloud result when a
 * cloud algorithm ran it.
 */
public class ActionResult {
    private final boolean success;
    private final IAction action;
    private final CloudAlgoResult cloudAlgoResult;

    public ActionResult(boolean success, IAction action) {
        // Delegates with a null cloud result, so getCloudAlgoResult returns null for results built
        // this way.
        this(success, action, null);
    }

    public ActionResult(boolean success, IAction action, CloudAlgoResult cloudAlgoResult) {
        this.success = success;
        this.action = action;
        this.cloudAlgoResult = cloudAlgoResult;
    }

    public boolean getSuccess() {
        return success;
    }

    public IAction getAction() {
        return action;
    }

    public CloudAlgoResult getCloudAlgoResult() {
        return cloudAlgoResult;
    }

    @Override
    public String toString() {
        // Includes each field's string form; Java concatenation prints "null" for a missing action
        // or cloud result.
        return "ActionResult(success=" + success + ", action=" + action + ", cloudAlgoResult=" + cloudAlgoResult + ")";
    }
}
