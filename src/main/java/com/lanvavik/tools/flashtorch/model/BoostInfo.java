/*
 * A plain holder of public fields with no logic; being Serializable lets it travel as an intent
 * extra, and backgroundRes holds a drawable resource id.
 */
package com.lanvavik.tools.flashtorch.model;

import java.io.Serializable;

/**
 * An app the boost screen promotes (extra "boost_app" of TorchBoostActivity): its texts, the
 * drawable behind them and where to download it.
 */
public class BoostInfo implements Serializable {
    public String title;
    public String content;
    public int backgroundRes;
    public String packageName;
    public String name;
    public String appId;
    public String downloadUrl;
}
