package unnamed

import com.bumptech.glide.load.resource.bitmap.CenterInside

/** How the splash animation is fitted into its view: whole, and never scaled up. */
class LoadOptions : CenterInside()
