// Stand-in for the Android Gradle Plugin's Transform API: only what the Quatato plugin calls (see README.md).
package com.android.build.api.transform;

import java.util.Collection;
import java.util.Set;

public abstract class Transform {

    public abstract String getName();

    public abstract Set<QualifiedContent.ContentType> getInputTypes();

    public Set<QualifiedContent.ContentType> getOutputTypes() {
        return getInputTypes();
    }

    public abstract Set<? super QualifiedContent.Scope> getScopes();

    /**
     * Abstract in this stub; the Android plugin's Transform gives an empty set by default.
     */
    public abstract Set<? super QualifiedContent.Scope> getReferencedScopes();

    public abstract boolean isIncremental();

    public abstract void transform(Context context,
                                   Collection<TransformInput> inputs,
                                   Collection<TransformInput> referencedInputs,
                                   TransformOutputProvider outputProvider,
                                   boolean isIncremental) throws Exception;
}
