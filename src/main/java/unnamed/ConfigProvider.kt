package unnamed

internal class ConfigProvider : BaseConfigHolder<ConfigData>(false)
