// Stand-in for LoadSir 1.3 (unserved): maps a result to the state that shows it.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
