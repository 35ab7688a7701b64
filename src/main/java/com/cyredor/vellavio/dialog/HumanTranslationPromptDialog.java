/*
 * Prompt dialog that shows the human translation agreement text and closes when the agentTv view
 * is tapped.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.UIText;

public class HumanTranslationPromptDialog extends CommonDialog{

    public HumanTranslationPromptDialog(Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_human_translation_prompt;
    }

    @Override
    public void initView() {
        // CommonDialog.onCreate applies these same values just before initView: the back key
        // cancels, an outside touch does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        UIText contentTv = findViewById(R.id.contentTv);

        contentTv.setText(getContext().getResources().getString(R.string.human_translation_agreement_prompt_text));

        findViewById(R.id.agentTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
