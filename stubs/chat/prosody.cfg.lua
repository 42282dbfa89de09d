-- Stand-in for the maker's XMPP chat server: Debian's prosody, run by standin.ChatServer from a copy of this file on
-- 127.0.0.1 as an unprivileged process. From the environment: CHAT_HOST (the app's Constant.host, the one
-- virtual host), CHAT_PORT, CHAT_DATA (accounts, offline messages, log, pid) and CHAT_PLUGINS (mod_staff_accept).
local data = ENV_CHAT_DATA
data_path = data
pidfile = data.."/prosody.pid"
log = { info = data.."/prosody.log" }
certificates = data
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_CHAT_PORT) }
plugin_paths = { ENV_CHAT_PLUGINS }
modules_enabled = { "roster", "saslauth", "disco", "offline", "staff_accept" }
modules_disabled = { "s2s" }
-- Smack 4.0 logs in with PLAIN (it has no SCRAM), and on loopback there is no TLS.
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost (ENV_CHAT_HOST)
