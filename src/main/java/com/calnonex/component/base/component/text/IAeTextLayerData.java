package com.calnonex.component.base.component.text;

/**
 * An AE text layer of a template with its view.
 */
public interface IAeTextLayerData {
    String getId();

    String getType();

    IAeTextView getView();
}
