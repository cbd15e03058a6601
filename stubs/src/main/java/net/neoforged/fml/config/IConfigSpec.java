// Stand-in for FML's IConfigSpec: a config layout that can check, correct and take a loaded night-config config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import org.jetbrains.annotations.Nullable;

public interface IConfigSpec {
    boolean isCorrect(CommentedConfig config);

    void correct(CommentedConfig config);

    void acceptConfig(@Nullable ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
