package com.cydelor.advanceditor.photoedit;

import android.content.Context;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.engine.BaseEngine;

/**
 * Engine of the photo edit panels: the base engine plus the edit info of the panel and saving of
 * its result into the photo's history.
 */
public class PhotoEditEngine extends BaseEngine {

    protected final Context context;
    private final EditInfo editInfo = new EditInfo();

    public PhotoEditEngine(Context context, EditBaseListener listener) {
        super(listener);
        this.context = context;
    }

    /**
     * What the panel edits: the name of the chosen item, and the edit's session.
     */
    public class EditInfo {
        public String selectedName;
        private boolean prepared;

        public void prepare() {
            prepared = true;
        }

        public void commit() {
            prepared = false;
            saveResult();
        }

        public boolean isPrepared() {
            return prepared;
        }
    }

    public EditInfo getEditInfo() {
        return editInfo;
    }

    public void showOriginal(boolean original) {
        setShowOriginal(original);
    }

    /**
     * Takes the pending result into the history and tells the editor the edit is finished.
     */
    public void saveResult() {
        getPendingAction().commit();
        result = null;
        if (listener != null) {
            listener.finish();
        }
    }

    /**
     * Drops the pending result of the panel.
     */
    public void release() {
        result = null;
    }
}
