package com.configureit.apicall.utils;

/**
 * Stand-in for the app builder's IApiConstants (served by no registry): the loading types named
 * in AppConstants.
 */
public interface IApiConstants {
    enum ProgressBarType { PROGRESS_HUD, PROGRESS_DIALOG, BUTTON_INSIDE_PROGRESS }
}
