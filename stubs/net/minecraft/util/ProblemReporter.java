// 替身（stand-in）：Minecraft 的 ProblemReporter。替身的数据读取不报告问题，故 ScopedCollector 关闭时无需记录。
package net.minecraft.util;

import org.slf4j.Logger;

public interface ProblemReporter {
    interface PathElement {
        String get();
    }

    class ScopedCollector implements ProblemReporter, AutoCloseable {
        /**
         * Both arguments are ignored here.
         */
        public ScopedCollector(PathElement path, Logger logger) {
        }

        @Override
        public void close() {
        }
    }
}
