"""The app's parse: yt-dlp's extract_info without downloading, handed back as the JSON envelope
{code, message, data, error, type} of ParseResult.kt; data is yt-dlp's info dict."""
import json

from yt_dlp import YoutubeDL
from yt_dlp.utils import ExtractorError, UnsupportedError


def parse(url, cookiefile=None):
    try:
        with YoutubeDL({'quiet': True, 'no_warnings': True, 'cookiefile': cookiefile}) as ydl:
            data = ydl.sanitize_info(ydl.extract_info(url, download=False))
        # A single-format result (a direct media link, say) is its own one format; a result
        # without a url of its own (a playlist) is not a format.
        if data.get('url'):
            data.setdefault('formats', [dict(data)])
        return json.dumps({'code': 0, 'message': 'success', 'data': data})
    except Exception as e:
        # extract_info reports an extractor's error as a DownloadError that keeps it in exc_info.
        cause = getattr(e, 'exc_info', (None, e))[1] or e
        error = getattr(cause, 'orig_msg', str(cause))
        return json.dumps({'code': 1, 'message': 'failed', 'error': error, 'type': error_type(cause, error)})


def error_type(cause, error):
    """unsupported: no extractor takes the link; invalid: yt-dlp finds no URL in it; unavailable:
    the site's own answer about the video (private, removed, ...); others: the rest, network
    errors among them (a network error is the cause kept in exc_info), which a retry may get past."""
    if isinstance(cause, UnsupportedError):
        return 'unsupported'
    if isinstance(cause, ExtractorError) and 'valid URL' in error:
        return 'invalid'
    if isinstance(cause, ExtractorError) and cause.expected:
        return 'unavailable'
    return 'others'
