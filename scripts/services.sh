#!/usr/bin/env bash
# Prepares the services dmp talks to on this machine, without systemd: MariaDB (databases dmp, dapp,
# iadb, iobport, bidemo), Redis and sshd (the SFTP account of the sftp.algor settings). Installs what
# is missing, starts what is not answering, and reloads every database from
# src/main/resources/db/<name>.sql. The H2 bidb files are removed, so the next start builds them
# from db/bidb.sql. Running it twice leaves the same state.
set -euo pipefail
cd "$(dirname "$0")/.."
SUDO=""
[ "$(id -u)" -eq 0 ] || SUDO=sudo

need=()
[ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
command -v redis-server >/dev/null || need+=(redis-server)
[ -x /usr/sbin/sshd ] || need+=(openssh-server)
if [ ${#need[@]} -gt 0 ]; then
    $SUDO apt-get update -qq
    $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

wait_for() {
    for _ in $(seq 1 60); do
        if eval "$1" >/dev/null 2>&1; then return 0; fi
        sleep 1
    done
    echo "$2 did not start" >&2
    exit 1
}

# MariaDB
if ! $SUDO mysqladmin ping >/dev/null 2>&1; then
    $SUDO mkdir -p /run/mysqld
    $SUDO chown mysql:mysql /run/mysqld
    $SUDO sh -c 'nohup /usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 >/var/log/mariadbd.out 2>&1 &'
    wait_for "$SUDO mysqladmin ping" MariaDB
fi

# Redis
if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
    $SUDO redis-server --bind 127.0.0.1 --port 6379 --save '' --dir /tmp --daemonize yes >/dev/null
    wait_for "redis-cli -h 127.0.0.1 ping" Redis
fi

# sshd, for SFTP
if ! (exec 3<>/dev/tcp/127.0.0.1/22) 2>/dev/null; then
    $SUDO ssh-keygen -A >/dev/null
    $SUDO mkdir -p /run/sshd
    $SUDO /usr/sbin/sshd
    wait_for "exec 3<>/dev/tcp/127.0.0.1/22" sshd
fi

# The settings the program reads
SFTP_USER=$(sed -n '/^sftp:/,/^[^ ]/p' src/main/resources/application.yml | sed -n 's/^ *username: *//p')
SFTP_PASSWORD=$(sed -n '/^sftp:/,/^[^ ]/p' src/main/resources/application.yml | sed -n 's/^ *password: *//p')
SFTP_BASE=$(sed -n '/^sftp:/,/^[^ ]/p' src/main/resources/application.yml | sed -n 's/^ *baseurl: *//p')
DB_USER=$(sed -n '/^  datasource:/,/^  [^ ]/p' src/main/resources/application.yml | sed -n 's/^ *username: *//p' | head -1)
DB_PASSWORD=$(sed -n '/^  datasource:/,/^  [^ ]/p' src/main/resources/application.yml | sed -n 's/^ *password: *//p' | head -1)

# SFTP account, its base directory and the host key SftpHelper checks strictly
id "$SFTP_USER" >/dev/null 2>&1 || $SUDO useradd -m -s /bin/bash "$SFTP_USER"
echo "$SFTP_USER:$SFTP_PASSWORD" | $SUDO chpasswd
$SUDO mkdir -p "$SFTP_BASE"
$SUDO chown "$SFTP_USER" "$SFTP_BASE"
mkdir -p ~/.ssh
touch ~/.ssh/known_hosts
ssh-keygen -R 127.0.0.1 >/dev/null 2>&1 || true
ssh-keyscan -t ed25519,ecdsa,rsa 127.0.0.1 2>/dev/null >> ~/.ssh/known_hosts

# Databases, user and seed
$SUDO mysql <<SQL
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON *.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO '$DB_USER'@'127.0.0.1';
SQL
for db in dmp dapp iadb iobport bidemo; do
    $SUDO mysql -e "DROP DATABASE IF EXISTS $db; CREATE DATABASE $db CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci"
    $SUDO mysql --default-character-set=utf8mb4 "$db" < "src/main/resources/db/$db.sql"
done

rm -rf data/bidb.*
redis-cli -h 127.0.0.1 flushall >/dev/null
echo "services ready"
