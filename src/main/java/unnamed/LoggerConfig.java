/*
 * Holds immutable logger settings built through Builder. Callers set fields on the builder, and
 * build runs fillDefaults, which replaces each null component with one from LogDefaults, before
 * the constructor copies every builder field into a final field. The config keeps the same object
 * references as the builder, so the services map and interceptors list are shared with it.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoggerConfig {

    public final boolean showBorder;
    public final boolean showThreadInfo;
    public final String methodTag;
    public final FileStrategy fileStrategy;
    public final boolean stackTraceEnabled;
    public final int methodCount;
    public final LogInterceptor interceptor;
    public final int logLevel;
    public final LogStrategy logStrategy;
    public final String tag;
    public final List<Interceptor> interceptors;
    public final Map<Class<?>, Object> services;
    public final StringCallback logAdapter;
    public final FileSink fileSink;
    public final LogFormatter formatter;

    /**
     * Copies references only, so later changes to the builder's services map or interceptors list
     * are seen through this config.
     */
    public LoggerConfig(Builder builder) {
        this.logLevel = builder.logLevel;
        this.tag = builder.tag;
        this.showThreadInfo = builder.showThreadInfo;
        this.stackTraceEnabled = builder.stackTraceEnabled;
        this.methodTag = builder.methodTag;
        this.methodCount = builder.methodCount;
        this.showBorder = builder.showBorder;
        this.formatter = builder.formatter;
        this.logAdapter = builder.logAdapter;
        this.logStrategy = builder.logStrategy;
        this.fileStrategy = builder.fileStrategy;
        this.interceptor = builder.interceptor;
        this.fileSink = builder.fileSink;
        this.services = builder.services;
        this.interceptors = builder.interceptors;
    }

    public static class Builder {
        /**
         * Integer.MIN_VALUE is the lowest possible int, so this level is below every other value
         * unless logLevel sets it.
         */
        public int logLevel = Integer.MIN_VALUE;
        public String tag = "X-LOG";
        public boolean showThreadInfo; //是否显示日志所在线程
        public boolean stackTraceEnabled;
        public String methodTag; //方法标签
        public int methodCount;
        public boolean showBorder;
        public LogFormatter formatter;
        public StringCallback logAdapter; //日志打印适配器
        public LogStrategy logStrategy; //日志输出策略
        public FileStrategy fileStrategy; //写入文件策略
        public LogInterceptor interceptor;
        public FileSink fileSink;
        public Map<Class<?>, Object> services;
        public List<Interceptor> interceptors;


        /**
         * Only null fields are filled, so anything set beforehand is kept; interceptors is not
         * covered and stays whatever the builder holds.
         */
        public final void fillDefaults(){
            if(formatter == null){
                formatter = LogDefaults.createFormatter();
            }

            if(logAdapter == null){
                logAdapter = LogDefaults.createLogAdapter();
            }

            if(logStrategy == null){
                logStrategy = LogDefaults.createLogStrategy();
            }

            if(fileStrategy == null){
                fileStrategy = LogDefaults.createFileStrategy();
            }

            if(interceptor == null){
                interceptor = LogDefaults.createInterceptor();
            }

            if(fileSink == null){
                fileSink = LogDefaults.createFileSink();
            }

            if(services == null){
                // The defaults are copied into a new HashMap, so entries added to this config's
                // map do not change LogDefaults' map.
                services = new HashMap<>(LogDefaults.defaultServices());
            }

        }

        public LoggerConfig build(){
            // This fills the builder itself, so a second build reuses the same default instances
            // rather than creating new ones.
            fillDefaults();
            return new LoggerConfig(this);
        }


        /**
         * Set log Level
         *
         * @param logLevel our log Level
         */
        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Set MethodCount.
         *
         * @param methodCount amount of method lines to show
         */
        public Builder methodCount(int methodCount) {
            // Same as stackTrace with a null tag: it also turns on stack traces and clears any
            // earlier methodTag.
            stackTrace(null, methodCount);
            return this;
        }

        /**
         * @param tag                the name to show
         * @param methodCount        amount of method lines to show
         */
        public Builder stackTrace(String tag, int methodCount) {
            // Each call overwrites the enabled flag, tag and count together, so a later call
            // replaces all three.
            stackTraceEnabled = true;
            methodTag = tag;
            this.methodCount = methodCount;
            return this;
        }

        /**
         * Shows thread info.
         */
        public Builder hideThreadInfo() {
            // Sets the flag to false; the same field starts false in a new builder.
            showThreadInfo = false;
            return this;
        }

        public Builder enableThreadInfo() {
            showThreadInfo = true;
            return this;
        }

        /**
         * Set tag name
         *
         * @param tag for logging if exist
         */
        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder fileSink(FileSink fileSink){
            this.fileSink = fileSink;
            return this;
        }


    }
}
