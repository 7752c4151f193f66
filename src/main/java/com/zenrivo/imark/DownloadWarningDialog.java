package com.zenrivo.imark;

/**
 * The share dialog as SignDialogFragmentAct shows it below API 11.
 */
public class DownloadWarningDialog extends ShareDialogFragment {
}
