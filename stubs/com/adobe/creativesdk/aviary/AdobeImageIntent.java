// Stand-in for the image editor of the Creative SDK, which no registry here serves. The editor is
// another app's activity: this only builds the Intent that asks for it, and the host gives its answer.
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;

public class AdobeImageIntent {
    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_EDIT);

        public Builder(Context context) {
        }

        public Builder setData(Uri uri) {
            intent.setDataAndType(uri, "image/*");
            return this;
        }

        public Builder quickLaunchTool(ToolsFactory.Tools tool, Bundle options) {
            intent.putExtra("quick-launch-tool", tool.name());
            intent.putExtra("quick-launch-options", options);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
